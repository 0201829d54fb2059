/*
 * Holds one pending WebView file-chooser callback and shows a photo picker dialog for it. The
 * callback gets the picked Uri, or null, through handleUri or handleDone, and is then cleared so
 * it is answered once.
 */
package com.raltatia.feature.owner.car.create

import android.net.Uri
import android.webkit.ValueCallback
import androidx.appcompat.app.AppCompatActivity
import com.raltatia.activity.account.PaymentsNavigation
import com.raltatia.activity.account.PhotoPickerDialog

class CarPhotoChooser(private val activity: AppCompatActivity) : PaymentsNavigation {

    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    private fun launchPhotoChooser() {
        PhotoPickerDialog().show(activity.supportFragmentManager, "Create Car Photo chooser")
    }

    override fun handleUri(uri: Uri?) {
        filePathCallback?.apply {
            if (uri != null) {
                onReceiveValue(arrayOf(uri))
            } else {
                onReceiveValue(null)
            }
        }
        // Clearing here means a later handleDone finds nothing and cannot answer the same callback
        // a second time.
        filePathCallback = null
    }

    fun openChooser(filePathCallback: ValueCallback<Array<Uri>>?) {
        //there is no support for concurrence
        this.filePathCallback?.onReceiveValue(null)
        // A request that was still waiting has just been answered with null, so no earlier
        // callback is left without a reply.
        this.filePathCallback = filePathCallback

        launchPhotoChooser()
    }

    override fun handleDone() {
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
    }

}
