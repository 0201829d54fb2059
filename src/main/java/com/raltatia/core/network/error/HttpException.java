package com.raltatia.core.network.error;

import http.ApiResponse;

public class HttpException extends Exception {

  private final ApiResponse response;
  private final ErrorBody errorBody;

  /**
   * Takes the error body from ErrorBody.getErrorBody(response) and keeps it alongside the
   * response.
   */
  public HttpException(ApiResponse response) {
    this(response, ErrorBody.getErrorBody(response));
  }

  public HttpException(ApiResponse response, ErrorBody errorBody) {
    this.response = response;
    this.errorBody = errorBody;
  }

  public ErrorBody getErrorBody() {
    return errorBody;
  }
}
