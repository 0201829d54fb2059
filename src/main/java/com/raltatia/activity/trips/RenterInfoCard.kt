/*
 * Fills a card with the renter's photo, name, rental count and the owner's trust or distrust
 * feedback, and provides a companion helper that fetches a proxy phone number and dials it. The
 * constructor looks up every child view at once and fails fast if any is missing. bind hides the
 * whole user-info block for filtered rentals; otherwise it fills every section on each call, so
 * the card can be reused for another rental. requestPhoneProxy shows a loading dialog before
 * starting the request. Its callback dismisses that dialog on success, API error and failure
 * alike, then either dials or shows an error dialog.
 */
package com.raltatia.activity.trips

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.raltatia.activity.LoadingDialogFragment
import com.raltatia.activity.MessageDialogFragment
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.api_getaround.api.TripApi
import com.raltatia.core.network.error.SwaggerError
import com.raltatia.util.ViewUtil
import com.raltatia.widget.CircleTransformation
import com.squareup.picasso.Picasso
import app.common.RentalFilter
import app.ext.showDialogIfNotShown
import app.crashreport.CrashReporter
import app.network2.SwaggerCallback
import app.repo2.TripRepo

/**
 * Populates a view with the renter's info and the owner's feedback.
 */
class RenterInfoCard(private val fragment: Fragment, view: View) {

    /**
     * Applied by Picasso to the loaded photo. It takes inner and outer border colors and sizes
     * from resources, using the fragment's activity as its context.
     */
    private val photoTransform: CircleTransformation = CircleTransformation(
        fragment.activity, R.color.photo_inner_border,
        R.dimen.photo_inner_border, R.color.photo_outer_border, R.dimen.photo_outer_border
    )

    /**
     * findViewById returns null when an id is absent, so the !! makes construction throw unless
     * the view contains all five of these ids.
     */
    private val userInfoView: View = view.findViewById(R.id.user_info)!!

    private val userPhoto: ImageView = view.findViewById(R.id.user_photo)!!

    private val details: TextView = view.findViewById(R.id.details)!!

    private val daldaLinStatus: TextView = view.findViewById(R.id.owner_feedback_status)!!

    private val daldaLinIcon: ImageView = view.findViewById(R.id.owner_feedback_icon)!!

    /**
     * The color is masked with 0xFFFFFF to drop its alpha before formatting as six hex digits; for
     * example, 0xFF123456 becomes "#123456". That string and the name fill the placeholders of the
     * HTML-formatted resource.
     */
    private fun buildFeedbackTitle(context: Context, textId: Int, name: String): CharSequence {
        return Html.fromHtml(
            context.getString(
                textId, name, String.format(
                    "#%06X", 0xFFFFFF and ContextCompat.getColor(
                        context, R.color.purple
                    )
                )
            )
        )
    }

    companion object {
        private const val GONE = View.GONE

        /**
         * Holds the loading dialog it must dismiss and the isRenter flag that decides which number
         * in the response to dial.
         */
        internal class PhoneProxyCallback(
            private val loadingDialog: LoadingDialogFragment, private val isRenter: Boolean,
            private val activity: FragmentActivity?
        ) : SwaggerCallback<TripApi.PhoneProxyResponse> {

            /**
             * showDialogIfNotShown is keyed by the "Error" tag, so a second error does not stack
             * another dialog.
             */
            private fun showError(message: String) {
                val messageDialog: MessageDialogFragment =
                    MessageDialogFragment.Builder().setMessage(message).build()
                messageDialog.showDialogIfNotShown(activity?.supportFragmentManager, "Error")
            }

            override fun success(response: TripApi.PhoneProxyResponse?) {
                ViewUtil.dismissDialog(loadingDialog)

                val phoneNumber: String?
                if (isRenter) {
                    phoneNumber = response?.renter_phone_number
                } else {
                    phoneNumber = response?.owner_phone_number
                }

                // A missing number is reported to the crash reporter, but the dial is still
                // attempted with whatever value was returned.
                if (phoneNumber.isNullOrEmpty()) {
                    CrashReporter.logMessage("isRenter: " + isRenter)
                    CrashReporter.logException(NullPointerException("Missing phone number"))
                }

                ViewUtil.dialPhone(activity, phoneNumber)
            }

            /**
             * The API error is logged as a message and as an exception, falling back to "Phone
             * proxy error" when it has no message. The user sees the text from
             * getSwaggerErrorMessage.
             */
            override fun error(error: SwaggerError?) {
                ViewUtil.dismissDialog(loadingDialog)
                CrashReporter.logMessage("SwaggerError: " + error)
                CrashReporter.logException(Exception(error?.message ?: "Phone proxy error"))
                showError(ViewUtil.getSwaggerErrorMessage(activity, error))
            }

            /**
             * Covers transport-level failures; the throwable is reported as is, and the user sees
             * the message from getErrorMessage.
             */
            override fun failure(t: Throwable, isWillRetry: Boolean) {
                ViewUtil.dismissDialog(loadingDialog)
                CrashReporter.logException(t)
                showError(ViewUtil.getErrorMessage(activity, t))
            }
        }

        /**
         * The loading dialog is shown before the request starts, so the callback always has a
         * dialog to dismiss, even if the response comes back quickly.
         */
        fun requestPhoneProxy(activity: FragmentActivity?, tripRepo: TripRepo,
                    requestId: String, isRenter: Boolean) {
            val loadingDialog = LoadingDialogFragment.newInstance(R.string.loading)
            val callback = PhoneProxyCallback(loadingDialog, isRenter, activity)
            loadingDialog.showDialogIfNotShown(activity?.supportFragmentManager, "Loading")
            tripRepo.phoneProxy(requestId, callback)
        }
    }

    /**
     * Returns after hiding the block when the rental is filtered, so the fields below keep
     * whatever the previous bind put in them.
     */
    fun bind(rental: SmallRental?) {
        if (RentalFilter.isFiltered(rental)) {
            userInfoView.visibility = View.GONE
            return
        } else {
            userInfoView.visibility = View.VISIBLE
        }

        // Despite its name, ownerInfo holds the rental's renter, and every section below reads
        // from it.
        val ownerInfo = rental!!.renter
        val resources = fragment.resources
        val dimensionPixelSize =
            resources.getDimensionPixelSize(R.dimen.owner_photo_size)

        // Photo
        if (TextUtils.isEmpty(ownerInfo.cdn_photo_url)) {
            // An empty URL shows the placeholder directly. Otherwise Picasso requests an image
            // already resized to the photo size, crops it to a square, and shows the same
            // placeholder while it loads.
            userPhoto.setImageResource(R.drawable.owner_photo_placeholder)
        } else {
            Picasso.get()
                .load(
                    ViewUtil.getResizedImageUrl(
                        ownerInfo.cdn_photo_url, dimensionPixelSize,
                        dimensionPixelSize
                    )
                )
                .resize(dimensionPixelSize, dimensionPixelSize)
                .centerCrop()
                .placeholder(R.drawable.owner_photo_placeholder)
                .transform(photoTransform)
                .into(userPhoto)
        }

        // Name
        val name: String = if (!ownerInfo.full_name.isNullOrBlank()) {
            // A non-blank full_name wins. Otherwise both first and last names are needed, and the
            // masked form takes the last character of the last name, so "Ana" and "Silva" pass
            // 'a'. If either part is missing, the name is empty and the gap is logged.
            ownerInfo.full_name
        } else {
            val firstName =
                if (!ownerInfo.first_name.isNullOrBlank()) ownerInfo.first_name else ""
            val lastName =
                if (!ownerInfo.last_name.isNullOrBlank()) ownerInfo.last_name else ""
            if (firstName.isNotBlank() && lastName.isNotBlank()) {
                fragment.getString(R.string.masked_name, firstName, lastName.last())
            } else {
                CrashReporter.logException(Exception("Missing name from Mobile API"))
                ""
            }
        }

        // DETAILS section of view
        val spannedDetails = ViewUtil.createTwoLineText(
            fragment.activity, name, R.style.UserInfoTitleTextAppearance,
            resources.getQuantityString(
                R.plurals.number_of_rentals,
                rental.renter.number_of_rentals.toInt(),
                rental.renter.number_of_rentals
            ),
            R.style.UserInfoSubtitleTextAppearance
        )
        // The rental count picks the plural form by its Int value and is also passed as the format
        // argument.
        details.text = spannedDetails

        // Owner feedback
        daldaLinStatus.text = null
        // The text is cleared first so that a reused card does not keep an earlier status. Only
        // "TRUST" and "DISTRUST" set text and an icon.
        if ("TRUST" == rental.owner_feedback_status) {
            daldaLinStatus.text = buildFeedbackTitle(
                fragment.activity!!, R.string.owner_feedback_submitted_yes_title, name
            )
            daldaLinIcon.setImageResource(R.drawable.ic_owner_feedback_trust)
        }
        if ("DISTRUST" == rental.owner_feedback_status) {
            daldaLinStatus.text = buildFeedbackTitle(
                fragment.activity!!, R.string.owner_feedback_submitted_no_title,
                name
            )
            daldaLinIcon.setImageResource(R.drawable.ic_owner_feedback_distrust)
        }
        // Any other status leaves the text empty, which hides both views. The icon keeps its old
        // image but is hidden with it.
        daldaLinStatus.visibility =
            if (TextUtils.isEmpty(daldaLinStatus.text)) GONE else View.VISIBLE
        daldaLinIcon.visibility = if (TextUtils.isEmpty(daldaLinStatus.text)) GONE
        else View.VISIBLE
    }
}
