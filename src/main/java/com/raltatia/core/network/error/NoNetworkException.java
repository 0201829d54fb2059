/*
 * A checked IOException whose message is always the fixed text "No Network".
 */
package com.raltatia.core.network.error;

import java.io.IOException;

public class NoNetworkException extends IOException {
  public NoNetworkException() {
    super("No Network");
  }
}
