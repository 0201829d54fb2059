/*
 * Starts the ChannelFragment's presenter when a result map of string keys to booleans arrives,
 * without reading any entry, so the values never change what happens.
 */
package co.lorbemex.android;

import androidx.activity.result.ActivityResultCallback;

import co.lorbemex.android.app.channel.ChannelFragment;

import java.util.Map;

public final class ResultCallback<O> implements ActivityResultCallback<Map<String, Boolean>> {
    public final ChannelFragment fragment;

    public ResultCallback(ChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Map<String, Boolean> result) {
        ChannelFragment fragment = this.fragment;
        fragment.presenter.start();
    }
}
