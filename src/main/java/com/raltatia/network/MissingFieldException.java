package com.raltatia.network;

/**
 * Thrown when a required field is missing.
 */
public class MissingFieldException extends RuntimeException {
  /**
   * Unchecked, so callers need not declare or catch it.
   */
  public MissingFieldException(String message) {
    super(message);
  }
}
