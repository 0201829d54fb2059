/*
 * Gson-mapped attachment record; the boxed fromCamera and size stay null when the JSON lacks them,
 * unlike primitives.
 */
package co.lorbemex.android;

import com.google.gson.annotations.SerializedName;

public final class FileAttachment {

    @SerializedName("file")
    public String file;

    @SerializedName("thumbnail")
    public String thumbnail;

    @SerializedName("fromCamera")
    public Boolean fromCamera;

    @SerializedName("size")
    public Integer size;

}
