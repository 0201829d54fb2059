package co.lorbemex.android;

import java.util.HashMap;

/**
 * Maps the JSON keys url and fields; fields is a map from string to string.
 */
public final class UploadRequest {
    @JsonField("fields")
    public HashMap<String, String> fields;
    @JsonField("url")
    public String url;
}
