package co.lorbemex.android;

/**
 * Boxed fields stay null when a value is absent.
 */
public final class FileAttachment {

    @cn_2("file")
    public String file;

    @cn_2("thumbnail")
    public String thumbnail;

    @cn_2("fromCamera")
    public Boolean fromCamera;

    @cn_2("size")
    public Integer size;

}
