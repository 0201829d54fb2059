/*
 * Response holding a single verification status string.
 */
package com.raltatia.api_old.getaround3.model.protocol;

public class UserVerificationResponse {
    public String verification_status;
}
