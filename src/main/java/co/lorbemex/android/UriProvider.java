/*
 * Single-method source of an android.net.Uri, fetched when a caller asks.
 */
package co.lorbemex.android;

import android.net.Uri;

public interface UriProvider {
    Uri getUri();
}
