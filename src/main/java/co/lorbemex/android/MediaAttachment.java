package co.lorbemex.android;

public class MediaAttachment {
    /**
     * Each cn_2 value names the JSON key for its field.
     */
    @cn_2("media_id")
    public int id;
    @cn_2("url")
    public String url;
    @cn_2("s3_path")
    public String s3Path;
}
