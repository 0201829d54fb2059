/*
 * Wraps a failed Retrofit response in a checked exception, keeping both the response and an
 * ErrorBody, which callers read through getErrorBody().
 */
package com.raltatia.core.network.error;

import retrofit2.Response;

public class HttpException extends Exception {

  private final Response<?> response;
  private final ErrorBody errorBody;

  public HttpException(Response<?> response) {
    // Without an explicit ErrorBody, one is built from the response by ErrorBody.getErrorBody.
    this(response, ErrorBody.getErrorBody(response));
  }

  public HttpException(Response<?> response, ErrorBody errorBody) {
    this.response = response;
    this.errorBody = errorBody;
  }

  public ErrorBody getErrorBody() {
    return errorBody;
  }
}
