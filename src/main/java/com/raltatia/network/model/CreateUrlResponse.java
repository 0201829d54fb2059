/*
 * Response that holds a single result string, which stays null unless a value is set.
 */
package com.raltatia.network.model;

public class CreateUrlResponse {
  public String result;
}
