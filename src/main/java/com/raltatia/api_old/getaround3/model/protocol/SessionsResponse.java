/*
 * Response naming the session id, user id and API version string.
 */
package com.raltatia.api_old.getaround3.model.protocol;

public class SessionsResponse {
    public String session_id;
    public String user_id;
    public String api_version;
}
