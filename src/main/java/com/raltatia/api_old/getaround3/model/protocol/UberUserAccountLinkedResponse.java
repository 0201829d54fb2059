/*
 * Response pairing a user id with an external account id.
 */
package com.raltatia.api_old.getaround3.model.protocol;

public class UberUserAccountLinkedResponse {
    public String user_id;
    public String uber_external_id;
}
