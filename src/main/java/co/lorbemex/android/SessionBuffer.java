/*
 * Mutable per-session holder of queued file sources and pending events, a token, a retry count, a
 * listener and a loader.
 */
package co.lorbemex.android;

import java.util.ArrayList;

public final class SessionBuffer {

  public final ArrayList<FileSource> pendingMessages = new ArrayList<>();
  public final ArrayList<PendingEvent> pendingEvents = new ArrayList<>();
  public String token;
  public ImageLoadListener listener;
  public BitmapLoader config;
  public int retryCount;
}
