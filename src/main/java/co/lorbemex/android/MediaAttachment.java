package co.lorbemex.android;

import com.google.gson.annotations.SerializedName;

public class MediaAttachment {
    /**
     * Each SerializedName value names the JSON key for its field.
     */
    @SerializedName("media_id")
    public int id;
    @SerializedName("url")
    public String url;
    @SerializedName("s3_path")
    public String s3Path;
}
