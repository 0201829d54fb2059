/*
 * Supplies the fully qualified AuthorizedWebViewViewModel class name as a string.
 */
package com.raltatia.webview;

public final class AuthorizedWebViewViewModelClassName {
  public static String className() {
    return "com.raltatia.webview.AuthorizedWebViewViewModel";
  }
}
