/*
 * Gives each request kind a string key and maps a key back to its constant.
 */
package co.lorbemex.android;

public enum RequestType {
  PHOTO("request_photos"),
  PHOTO_PREVIEW("request_photos_preview"),
  SCREENSHOT_PREVIEW("request_screenshots_preview"),
  SCREENSHOT("request_screenshots"),
  TEXT("request_text"),
  VIDEO("request_videos"),
  VIDEO_PREVIEW("request_videos_preview"),
  VERIFY("request_verification");

  public final String key;

  RequestType(String key) {
    this.key = key;
  }

  /**
   * Scans in declaration order, e.g. "request_text" gives TEXT. An unknown key, or null, returns
   * null.
   */
  public static RequestType fromKey(String key) {
    RequestType[] types = values();
    int count = types.length;

    for(int index = 0; index < count; ++index) {
      RequestType t = types[index];
      if (t.key.equals(key)) {
        return t;
      }
    }

    return null;
  }
}
