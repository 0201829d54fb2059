/*
 * Routes results posted under the "ChannelFragment" request key back to the channel fragment and
 * its presenter. Each result bundle carries a request code and a result code. That pair, plus
 * which of two button flags is set, picks one presenter action or closes the fragment. Other keys
 * and unmatched code pairs are ignored.
 */
package co.lorbemex.android

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import co.lorbemex.android.app.channel.ChannelFragment

internal class ChannelResultListener(val fragment: ChannelFragment): FragmentResultListener {

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        when (requestKey) {
            "ChannelFragment" -> {
                val requestCode = result.getInt("request_code")
                val resultCode = result.getInt("result_code")
                // The when takes the first matching branch. For request 1004, OK and CANCELED lead
                // to different actions, and any other result code does nothing.
                when {
                    requestCode == 1000 &&
                            resultCode == Activity.RESULT_OK -> {
                        fragment.presenter.showOfflineMessage()
                    }
                    requestCode == 1004 &&
                            resultCode == Activity.RESULT_OK -> {
                        // Both button flags default to false, so an OK result with neither flag
                        // set changes nothing.
                        if (result.getBoolean("extras_first_button_clicked", false)) {
                            fragment.presenter.setChatEnabled(true)
                        } else if (result.getBoolean("extras_second_button_clicked",
                                false)) {
                            fragment.presenter.setChatEnabled(false)
                        }
                    }
                    requestCode == 1004 &&
                            resultCode == Activity.RESULT_CANCELED -> {
                        fragment.presenter.showLoadingFooter()
                    }
                    requestCode == 1009 -> {
                        if (resultCode == Activity.RESULT_OK) {
                            if (result.getBoolean("extras_first_button_clicked", false)) {
                                fragment.finish()
                            } else if (result.getBoolean("extras_second_button_clicked", false)) {
                                // If a channel is already selected the fragment closes; otherwise
                                // the presenter restarts its flow.
                                if (fragment.presenter.isChannelSelected()) {
                                    fragment.finish()
                                } else {
                                    fragment.presenter.start()
                                }
                            }
                        } else if (resultCode == Activity.RESULT_CANCELED) {
                            fragment.presenter.start()
                        }
                    }
                }
            }
        }
    }
}
