/*
 * Upload response with an error string and an info_key; each stays null unless set.
 */
package com.raltatia.network.model;

public class UploadResponse {
  public String error;
  public String info_key;
}
