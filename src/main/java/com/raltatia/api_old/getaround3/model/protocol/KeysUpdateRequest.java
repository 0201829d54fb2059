/*
 * Request naming a car, a key, an operation and the session.
 */
package com.raltatia.api_old.getaround3.model.protocol;

public class KeysUpdateRequest {
    public String car_id;
    public String key_id;
    public String operation;
    public String session_id;
}
