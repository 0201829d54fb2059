/*
 * Gson maps the JSON field message onto this single string.
 */
package co.lorbemex.android;

import com.google.gson.annotations.SerializedName;

public final class ErrorResponse {

  @SerializedName("message")
  public String message;
}
