/*
 * Gson fills these fields from the send-email response JSON by their serialized names; a missing
 * key leaves the field at 0 or null.
 */
package co.lorbemex.android;

import com.google.gson.annotations.SerializedName;

/**
 * Response body of the send email request.
 */
public class SendEmailResponse {
    @SerializedName("id")
    public int id;
    @SerializedName("status")
    public String status;
    @SerializedName("fail_reason")
    public String failReason;
    @SerializedName("type")
    public String type;
    @SerializedName("attachment_count")
    public String attachmentCount;
}
