/*
 * Subclasses WebViewClient without overriding anything, so every WebViewClient default applies.
 */
package com.lorbemex.payment;

import android.webkit.WebViewClient;

public class MWebViewClient extends WebViewClient {
}
