/*
 * Declares the public class UjetBilling with no fields or methods.
 */
package com.lorbemex.login;

public class UjetBilling {
}
