/*
 * Shows the user's referral link with give/get text and fine print, and lets the user copy or
 * share it. onCreate reads the owner flag from the host activity's intent and chooses bonusText.
 * onCreateView uses both to fill the texts and wire the copy and share buttons. onViewCreated then
 * puts the user's link into the read-only field, which both copying and sharing read back. Sharing
 * uses a custom dialog that lists the apps able to send plain text, then shapes the subject, body
 * and intent to suit the chosen app.
 */
package com.raltatia.activity.referral

import timber.log.Timber

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.database.DataSetObserver
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.InputType
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.raltatia.android.R
import com.raltatia.core.analytics.ScreenTrackable
import com.raltatia.util.ViewUtil
import app.common2.AppConstants
import app.ext.isWithinRange
import android.widget.Toast
import javax.inject.Inject
import org.joda.time.DateTime
import app.network2.UserSession
import app.di3.SnackbarUtils

/**
 * Fragment for handling referrals.  Shows the referral code and allows
 * user to share it.
 */
class ReferralFragment : ReferralFragmentBase(),
    ScreenTrackable {
    /**
     * User provider for getting referral code.
     */
    @Inject lateinit var userProvider: UserSession

    /**
     * Field showing the referral link; clicking it copies the link.
     */
    private lateinit var referralCodeField: EditText

    /**
     * Whether this is an owner account.
     */
    private var isOwnerAccount = false

    /**
     * Text for how much user will get back for making a referral.
     */
    private var bonusText = ""

    /**
     * Screen name reported through ScreenTrackable; copy and share actions are tracked separately
     * under names that start with "referrals_link_".
     */
    override fun getScreenName(): String {
        return "referrals"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = requireActivity().intent
        if (intent != null) {
            // The flag is read from the host activity's intent, not from fragment arguments, so
            // the activity must receive this boolean under ownerAccountExtraKey.
            isOwnerAccount = intent.getBooleanExtra(ownerAccountExtraKey, false)
            if (isOwnerAccount) {
                setTitle(R.string.title_refer_and_earn_more)
            }
        }

        // use the correct text for description
        val bonusStart = DateTime("2019-08-21T00:00:00Z")
        val bonusEnd = DateTime("2019-10-04T11:59:59Z")
        // Renters always get the renter bonus text. Owners get the owner bonus text only while the
        // current time falls between bonusStart and bonusEnd, as isWithinRange decides, and fall
        // back to the renter text otherwise.
        val bonusAfterWeekends = DateTime.now().isWithinRange(bonusStart, bonusEnd)
        val bonusStringId = when {
            isOwnerAccount && bonusAfterWeekends -> R.string.referral_owner_bonus
            else -> R.string.referral_renter_bonus
        }
        // bonusText is set only here and is used later by onCreateView and the share dialog, so it
        // relies on onCreate running first.
        bonusText = getStringSafely(bonusStringId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_referral, container, false)

        // substitute the bonus amount before showing text
        val title = getStringSafely(R.string.referral_give_get_title, bonusText)
        view.findViewById<TextView>(R.id.text_referral_give_get_title)!!.text = title

        // add the explanation
        val creditStringId = when {
            isOwnerAccount -> R.string.referral_in_earnings_adjustment
            else -> R.string.referral_driving_credit
        }
        val credit = getStringSafely(creditStringId)
        val description = getStringSafely(
            R.string.referral_give_get_description,
            bonusText,
            credit
        )
        view.findViewById<TextView>(R.id.text_referral_description)!!.text = description

        // set the fine print
        val finePrintTextId = when {
            isOwnerAccount -> R.string.referral_fine_print_owner
            else -> R.string.referral_fine_print_renter
        }

        // the fine print is html; the help link and its host are passed as arguments
        val finePrintHtml = getStringSafely(
            finePrintTextId,
            AppConstants.helpUri,
            AppConstants.helpUri.host
        )
        // The fine print string holds HTML with the help link, so it is turned into a styled
        // Spanned before it is shown.
        val finePrint = Html.fromHtml(finePrintHtml)
        val finePrintField = view.findViewById<TextView>(R.id.referral_fine_print)
        finePrintField!!.text = finePrint
        ViewUtil.removeLinkUnderlines(finePrintField)
        // Without LinkMovementMethod, links in the fine print would show but do nothing when
        // tapped.
        finePrintField!!.movementMethod = LinkMovementMethod.getInstance()

        // copies the link; used by the field and the copy button
        val copyLink = object : View.OnClickListener {
            override fun onClick(v: View) {
                // copy referral link
                val clipData = ClipData.newPlainText("Carshare Share Link", getShareLink())
                val clipboardManager = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE)
                    as ClipboardManager
                clipboardManager.setPrimaryClip(clipData)
                tagAnalyticsManager.trackScreen(activity, "referrals_link_copy")

                // notify user
                Toast.makeText(requireContext(), R.string.referral_link_copied, Toast.LENGTH_SHORT).show()
            }
        }

        // set text and listeners
        referralCodeField = view.findViewById(R.id.referral_invite_code_field)!!
        // TYPE_NULL stops the soft keyboard from opening, so the field works as a tap target;
        // setText in setShareLink still fills it.
        referralCodeField.setInputType(InputType.TYPE_NULL)
        referralCodeField.setOnClickListener(copyLink)
        // The field and the copy button share one listener, so both copy and track the same way.
        view.findViewById<View>(R.id.referral_copy_button)!!.setOnClickListener(copyLink)
        view.findViewById<Button>(R.id.share_with_friends_button)!!.setOnClickListener {
            shareReferralLink()
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // set the referral code
        val user = userProvider.user
        // When the user or their referral link is null, the field keeps its layout text.
        val code = user?.marketing?.referralLink
        if (code != null) {
            setShareLink(code)
        }
    }

    /**
     * Sets the referral link shown in the field.
     *
     * @param referralCode the link
     */
    private fun setShareLink(referralCode: String) {
        // referralCodeField is a lateinit assigned in onCreateView. Calling this or getShareLink
        // before then throws UninitializedPropertyAccessException.
        referralCodeField.setText(referralCode)
    }

    /**
     * Returns the referral link shown in the field.
     *
     * @return the link
     */
    private fun getShareLink(): String {
        return referralCodeField.text.toString()
    }

    /**
     * Shares the referral link.
     */
    private fun shareReferralLink() {
        // Returns quietly when the fragment is no longer attached.
        val activity = activity ?: return
        val link = getShareLink()

        val pm = activity.packageManager
        val mainShareIntent = Intent(Intent.ACTION_SEND)
        mainShareIntent.type = "text/plain"
        mainShareIntent.putExtra(Intent.EXTRA_TEXT, "")
        // The plain-text query supplies the apps shown in the dialog. The email and SMS queries
        // below only sort those apps' package names into groups for the message choice in the
        // click handler.
        val activitiesList = pm.queryIntentActivities(mainShareIntent, 0)

        // Get email
        val emailMainShareIntent = Intent(Intent.ACTION_SEND).setType("message/rfc822")
        val emailActivitiesList = pm.queryIntentActivities(emailMainShareIntent, 0)
        val emailAppsList: MutableList<String> = ArrayList()
        for (entry in emailActivitiesList) {
            emailAppsList.add(entry.activityInfo.packageName)
        }

        // get SMS
        val smsMainShareIntent = Intent(Intent.ACTION_VIEW).setType("vnd.android-dir/mms-sms")
        val smsActivitiesList = pm.queryIntentActivities(smsMainShareIntent, 0)
        val smsAppsList: MutableList<String> = ArrayList()
        for (entry in smsActivitiesList) {
            smsAppsList.add(entry.activityInfo.packageName)
        }

        // This inflater is captured by the adapter's getView to inflate rows while the dialog is
        // showing.
        val inflater = requireActivity()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(getStringSafely(R.string.share_with))

        val listAdapter: ListAdapter = object : ListAdapter {
            override fun areAllItemsEnabled(): Boolean {
                return true
            }

            override fun isEnabled(position: Int): Boolean {
                return true
            }

            // activitiesList is fixed when the dialog is built, so no observer is ever notified.
            override fun registerDataSetObserver(observer: DataSetObserver) {}
            override fun unregisterDataSetObserver(observer: DataSetObserver) {}
            override fun getCount(): Int {
                return activitiesList.size
            }

            override fun getItem(position: Int): ResolveInfo {
                return activitiesList[position]
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            override fun hasStableIds(): Boolean {
                return true
            }

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                var view = convertView
                if (convertView == null) {
                    // A recycled row is reused as it is; only a new row is inflated, and both get
                    // the icon and label for this position.
                    view = inflater.inflate(R.layout.share_item, parent, false)
                }
                val selectedItem = getItem(position)
                val itemIcon = view!!.findViewById<ImageView>(R.id.share_item_icon)
                itemIcon!!.setImageDrawable(selectedItem.loadIcon(pm))
                val itemText = view.findViewById<TextView>(R.id.share_item_text)
                itemText!!.text = selectedItem.loadLabel(pm)
                return view
            }

            override fun getItemViewType(position: Int): Int {
                return 0
            }

            override fun getViewTypeCount(): Int {
                return 1
            }

            override fun isEmpty(): Boolean {
                return false
            }
        }
        // which is the row position, which matches the index into activitiesList that getItem
        // uses. setClassName then aims the intent at that exact activity, so the system chooser
        // does not appear.
        builder.setAdapter(listAdapter) { dialog, which ->
            val info = activitiesList[which]
            mainShareIntent.setClassName(
                info.activityInfo.packageName,
                info.activityInfo.name
            )

            val shareSubject: String?
            val shareText: String?
            val pageName: String

            // customize message based on app
            val packageName = info.activityInfo.packageName
            // Order matters: the two exact package names are checked first, then email apps, then
            // SMS apps. A package found in both the email and SMS lists gets the email subject and
            // text. For example, an email app gets referral_email_subject filled with bonusText,
            // and referral_email_text filled with bonusText and the link.
            if ("com.facebook.katana" == packageName) {
                shareSubject = getStringSafely(R.string.referral_default_subject, bonusText)
                // For this package only the bare link is sent as the text, with the default
                // subject.
                shareText = link
                pageName = "referrals_link_share_facebook"
            } else if ("com.twitter.android" == packageName) {
                shareSubject = null
                shareText = getStringSafely(R.string.referral_default_text, bonusText, link)
                pageName = "referrals_link_share_twitter"
            } else if (emailAppsList.contains(packageName)) {
                shareSubject = getStringSafely(R.string.referral_email_subject, bonusText)
                shareText = getStringSafely(R.string.referral_email_text, bonusText, link)
                pageName = "referrals_link_share_email"
            } else if (smsAppsList.contains(packageName)) {
                // sms apps take the text as sms_body
                mainShareIntent.action = Intent.ACTION_VIEW
                shareSubject = null
                shareText = null
                mainShareIntent.putExtra(
                    "sms_body",
                    getStringSafely(R.string.referral_sms_text, bonusText, link)
                )
                // Setting data clears the text/plain type set earlier, so the intent becomes a
                // plain ACTION_VIEW of an sms: URI with the message in sms_body. Because shareText
                // is null here, EXTRA_TEXT keeps the empty value set when the intent was built.
                mainShareIntent.data = Uri.parse("sms:")
                pageName = "referrals_link_share_sms"
            } else {
                shareSubject = getStringSafely(R.string.referral_default_subject, bonusText)
                shareText = getStringSafely(R.string.referral_default_text, bonusText, link)
                pageName = "referrals_link_share_other"
            }

            // A null subject or text leaves the extra already on the intent as it is.
            if (shareSubject != null) {
                mainShareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject)
            }
            if (shareText != null) {
                mainShareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
            }
            try {
                startActivity(mainShareIntent)

                // track for metrics
                tagAnalyticsManager.trackScreen(this@ReferralFragment.activity, "referrals_link_share")
                // Both screens are tracked only if startActivity did not throw: one generic share
                // event, and one named after the chosen app's group.
                tagAnalyticsManager.trackScreen(this@ReferralFragment.activity, pageName)
            } catch (e: ActivityNotFoundException) {
                // the chosen app may no longer be available
                Timber.e("Error trying to open intent %s", mainShareIntent)
                // The fragment's view may be null by now, in which case the error is only logged
                // and no snackbar is shown.
                val snackbarView = view
                if (snackbarView != null) {
                    SnackbarUtils.makeShortMessage(
                        this@ReferralFragment.activity, snackbarView,
                        getStringSafely(R.string.referral_share_error)
                    )
                }
            }
        }
        builder.show()
    }

    /**
     * The key is prefixed with the class name so it cannot collide with other extras on the host
     * activity's intent.
     */
    companion object {
        /**
         * Gets the key to use when adding this parameter to intents.
         *
         * @return intent extra key
         */
        val ownerAccountExtraKey = ReferralFragment::class.java.name +
            ".EXTRA_IS_OWNER_ACCOUNT"
    }
}
