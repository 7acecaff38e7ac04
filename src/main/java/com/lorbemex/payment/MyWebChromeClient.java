/*
 * Subclasses WebChromeClient without overriding anything, so every WebChromeClient default
 * applies.
 */
package com.lorbemex.payment;

import android.webkit.WebChromeClient;

public class MyWebChromeClient extends WebChromeClient {
}
