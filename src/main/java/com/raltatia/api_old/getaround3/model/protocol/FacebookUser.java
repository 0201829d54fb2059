/*
 * Holder for a social-network user's name, id, photo URL and link.
 */
package com.raltatia.api_old.getaround3.model.protocol;

public class FacebookUser {
    public String name;
    public String facebook_id;
    public String photo_url;
    public String link;
}
