package co.lorbemex.android;

/**
 * Response body of the send email request.
 */
public class SendEmailResponse {
    @JsonName("id")
    public int id;
    @JsonName("status")
    public String status;
    @JsonName("fail_reason")
    public String failReason;
    @JsonName("type")
    public String type;
    /**
     * Read as a String, not as a number.
     */
    @JsonName("attachment_count")
    public String attachmentCount;
}
