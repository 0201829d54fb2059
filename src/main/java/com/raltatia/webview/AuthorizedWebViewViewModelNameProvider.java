package com.raltatia.webview;

public final class AuthorizedWebViewViewModelNameProvider implements gw.e_2<String> {
  public static String viewModelName() {
    // Returns whatever gw.h_2.e yields for the fixed class name above.
    return gw.h_2.e(AuthorizedWebViewViewModelClassName.className());
  }
}
