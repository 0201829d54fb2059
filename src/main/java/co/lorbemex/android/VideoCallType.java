package co.lorbemex.android;

/**
 * Config response variant whose URL path is always the fixed string "video".
 */
public class VideoCallType extends ConfigResponse {

  @Override
  public String getUrlPath() {
    return "video";
  }

}
