/*
 * Feedback on a rental: a string score, a comment and a list of negative reasons, plus session and
 * client fields.
 */
package com.raltatia.api_old.getaround3.model.protocol;

import java.util.List;

public class RenterFeedbackCreateRequest {
    public List<String> negative_reasons;
    public String comment;
    public String session_id;
    public String source_client;
    public String rental_id;
    public String user_id;
    public String score;
}
