/*
 * Holds the payment package's DEBUG switch, a mutable static that starts false.
 */
package com.lorbemex.payment;

public class Consts {
	public static boolean DEBUG = false;
}
