/*
 * Shares three schema URIs through one public static array that callers index directly.
 */
package com.lorbemex.login;

public class MomentUtil {
	// Google+ 可寫入的動態類型
	public static final String[] ACTIONS = {
		"http://schemas.google.com/AddActivity",
		"http://schemas.google.com/ListenActivity",
		"http://schemas.google.com/ReviewActivity",
	};
}
