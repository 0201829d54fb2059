package com.raltatia.activity.account

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.di2.ResultCallback
import app.di2.SessionManager
import com.raltatia.android.R
import com.raltatia.network.model.UploadResponse
import com.raltatia.util.ViewUtil
import api.keys.AppConfig
import app.crashreport.CrashReporter
import evtevel.libraries.widgets.Avatar
import java.io.File
import logging.AppLogger
import app.di3.SnackbarUtils

/**
 * Controller class for managing the account photo.
 *
 * @param fragment The fragment that owns the photo.
 */
class AccountPhotoController(
    val fragment: Fragment,
    private val getaroundConnector: SessionManager,
    val configs: AppConfig,
    view: View,
    private val setIsLoading: (Boolean) -> Unit,
) {

    // <editor-fold desc="UI Elements">
    /**
     * View to display user's profile photo.
     */
    private val accountPhoto: Avatar

    /**
     * View for text prompting the user to change their account photo.
     */
    private val changePhoto: View
    // </editor-fold>

    /**
     * Reference to the account photo's URL.
     */
    var photoUrl: String? = null

    init {

        // Bind the UI elements
        this.accountPhoto = view.findViewById(R.id.account_photo)!!
        this.changePhoto = view.findViewById(R.id.change_photo)!!

        // Bind some listeners to the account photo button and text
        val showImagePickerListener = View.OnClickListener { launchPhotoPicker() }
        this.accountPhoto.setOnClickListener(showImagePickerListener)
        this.changePhoto.setOnClickListener(showImagePickerListener)
    }

    /**
     * Shows the image picker to select the user's new photo.
     */
    private fun launchPhotoPicker() {
        // Uses the same tag as the show() call below.
        if (!ViewUtil.canShowDialog(fragment, "Change photo")) {
            return
        }

        // Chose a photo to change the avatar
        setControlsEnabled(false)

        // Display a selection dialog with requestCode to replace profile picture.
        val imagePicker = PhotoPickerDialog()
        // The dialog reports its result to this fragment under request code 1002.
        imagePicker.setTargetFragment(fragment, 1002)

        // fragmentManager is null when the fragment is detached, and !! then throws.
        val fm: FragmentManager = fragment.fragmentManager!!
        imagePicker.show(fm, "Change photo")
    }

    /**
     * Clears profile avatar.
     */
    fun clearPhoto() {
        photoUrl = null
        accountPhoto.setImageResource(R.drawable.account_photo_placeholder)
    }

    /**
     * Hides the loading indicator and re-enables the change photo control.
     */
    private fun stopLoading() {
        val activity = fragment.activity
        // Upload and image callbacks can arrive after the screen has closed. UI updates are
        // skipped once the activity is gone or finishing.
        if (activity == null || activity.isFinishing) {
            return
        }

        // Callers may be on any thread, so the view changes are posted to the UI thread.
        fragment.requireActivity().runOnUiThread {
            setIsLoading(false)
            changePhoto.isEnabled = true
        }
    }

    private fun refreshPhotoFromUrl(url: String) {
        val activity = fragment.activity
        activity?.runOnUiThread { displayPhoto(url) }
    }

    /**
     * Indicates the photo is being uploaded or downloaded.
     */
    private fun showUploading() {
        setIsLoading(true)
        changePhoto.isEnabled = false
        accountPhoto.setImageResource(R.drawable.account_photo_placeholder)
    }

    /**
     * Uploads the specified photo to the server. Displays messages or errors if necessary.
     */
    private fun uploadPhoto(photoFile: File) {
        // Define a success/failure callback
        val uploadImageCallback: ResultCallback<UploadResponse> = object : ResultCallback<UploadResponse> {
            override fun onFailure(errorMessage: String, cause: Throwable) {
                AppLogger.log(Log.getStackTraceString(cause))
                CrashReporter.logException(cause)

                // Controls are restored first. The error message is shown only while the fragment
                // is resumed and its activity is alive.
                stopLoading()

                // If we are resumed, display a message to the user
                if (fragment.isResumed && fragment.activity != null && !fragment.activity!!.isFinishing) {
                    SnackbarUtils.makeShortMessage(fragment.activity, fragment.view!!, errorMessage)
                }
            }

            override fun onSuccess(data: UploadResponse?) {
                // Grab the URL of the newly uploaded image
                val imageUrl = data?.info_key
                // With server_url ending in "/" and key k, this gives <server_url>blob/k. A null
                // response yields the literal text "null" as the key.
                val url = "${configs.currentConfig.getProperty("server_url")}blob/$imageUrl"

                // Automatically download and display the newly uploaded photo
                refreshPhotoFromUrl(url)
            }
        }

        // Only upload if we know what media type it is
        val photoMediaType = BitmapFileCompressor.getMediaType(photoFile)
        // For an unknown media type, nothing is uploaded and the loading state is never entered.
        // The user only sees a message with the path.
        if (photoMediaType != null) {
            showUploading()

            getaroundConnector.uploadDocument(
                fragment.requireActivity(),
                photoMediaType,
                photoFile,
                uploadImageCallback
            )
        } else {
            SnackbarUtils.makeShortMessage(
                fragment.activity, fragment.requireView(),
                fragment.getString(R.string.unknown_mime_type, photoFile.path)
            )
        }
    }

    /**
     * Displays the photo at the specified URL.
     */
    fun displayPhoto(url: String?) {
        photoUrl = url

        // If we have a URL to display, download and render it
        if (!TextUtils.isEmpty(photoUrl)) {
            // The download reuses the loading state. Both the success and failure callbacks call
            // stopLoading to restore the controls.
            showUploading()
            val photoSize = accountPhoto.context.resources.getDimensionPixelSize(R.dimen.account_photo_size)
            // Asks for a square image of account_photo_size pixels.
            val resizedUrl = ViewUtil.getResizedImageUrl(photoUrl, photoSize, photoSize)
            accountPhoto.loadImage(Uri.parse(resizedUrl), { stopLoading() }, { stopLoading() })
        } else {
            accountPhoto.setImageResource(R.drawable.account_photo_placeholder)
        }
    }

    /**
     * Manages the result of the photo picker.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Controls are re-enabled for any result, including a cancel, and requestCode is not
        // checked.
        setControlsEnabled(true)

        // If we got a new account photo, sync it with the server
        if (resultCode == Activity.RESULT_OK) {
            val selectedImage = data?.data
            if (selectedImage != null) {
                // The Uri's path is used directly as a local file path.
                uploadPhoto(File(selectedImage.path))
            }
            // Reports the result as handled for any OK result, even one without data.
            return true
        }

        return false
    }

    fun setControlsEnabled(enabled: Boolean) {
        accountPhoto.isEnabled = enabled
        changePhoto.isEnabled = enabled
        // INVISIBLE keeps the layout space while the picker is open.
        changePhoto.visibility = if (enabled) View.VISIBLE else View.INVISIBLE
    }


    companion object
}
