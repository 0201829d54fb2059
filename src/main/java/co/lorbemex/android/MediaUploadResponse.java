package co.lorbemex.android;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of posting an uploaded video ("{commType}/{commId}/videos"): its media id.
 */
public class MediaUploadResponse {
    @SerializedName("media_id")
    public int mediaId;
}
