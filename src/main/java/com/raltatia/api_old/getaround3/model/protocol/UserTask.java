/*
 * One task for a user: a type string and a rental id.
 */
package com.raltatia.api_old.getaround3.model.protocol;

public class UserTask {
    public String type;
    public String rental_id;
}
