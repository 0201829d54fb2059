package co.lorbemex.android;

/**
 * Config response variant whose name is always the fixed string "video".
 */
public class VideoCallType extends ConfigResponse {

  @Override
  public String getName() {
    return "video";
  }

}
