package co.lorbemex.android;

/**
 * JSON model holding only the error message.
 */
public final class ErrorResponse {

  @JsonField("message")
  public String message;
}
