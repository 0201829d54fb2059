package co.lorbemex.android;

import java.io.IOException;

/**
 * Listener of an {@link HttpRequestTask}: the raw response while its stream is open, or the I/O
 * failure.
 */
public interface DownloadCallback {

    void onResponse(HttpRequest httpRequest, HttpStreamResponse response);

    void onFailure(HttpRequest httpRequest, IOException exception);
}
