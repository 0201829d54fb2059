/*
 * Gson model of an upload target: a url and a map of string fields.
 */
package co.lorbemex.android;

import java.util.HashMap;
import com.google.gson.annotations.SerializedName;

public final class UploadRequest {
    @SerializedName("fields")
    public HashMap<String, String> fields;
    @SerializedName("url")
    public String url;
}
