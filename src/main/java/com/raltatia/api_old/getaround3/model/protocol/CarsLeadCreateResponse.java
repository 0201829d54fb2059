/*
 * Response holding the created lead's id and a URL to continue.
 */
package com.raltatia.api_old.getaround3.model.protocol;

public class CarsLeadCreateResponse {
    public String lead_id;
    public String continue_url;
}
