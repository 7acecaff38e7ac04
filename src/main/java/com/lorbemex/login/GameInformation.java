/*
 * Declares the public class GameInformation with no fields or methods.
 */
package com.lorbemex.login;

public class GameInformation {
}
