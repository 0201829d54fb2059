/*
 * Two callbacks that return nothing: one receives a Uri, the other takes no arguments.
 */
package com.raltatia.activity.account;

import android.net.Uri;

public interface PaymentsNavigation {
    void handleUri(Uri uri);

    void handleDone();
}
