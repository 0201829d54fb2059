package com.raltatia.webview;

import dagger.internal.Preconditions;

public final class AuthorizedWebViewViewModelNameProvider {
  public static String viewModelName() {
    // The name is a string literal, so this check always passes.
    return Preconditions.checkNotNullFromProvides(AuthorizedWebViewViewModelClassName.className());
  }
}
