/*
 * Shows a bottom sheet that offers to merge the user's account with one tied to a given auth
 * provider. The sheet has a card with the user's name, email and photo, and a link to connect
 * another account instead. newInstance packs the strings, provider and user fields into the
 * arguments bundle. The base class reads the title, body and button labels from it in onCreate,
 * while this class reads the provider and user fields. In onViewCreated the base first fills the
 * standard sheet; then this class builds the photo transform, binds the user card and the
 * other-account link, and fills the sheet again with that extra content view.
 */
package com.raltatia.widget

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import auth.AuthProvider
import com.raltatia.android.R
import com.raltatia.util.ViewUtil
import com.squareup.picasso.Picasso

class AccountMergeFragment : BottomSheetMessageFragment() {
    /**
     * Adds a third callback for the other-account link on top of the base primary and secondary
     * button callbacks.
     */
    interface AccountMergeListener : BottomSheetMessageFragment.ButtonClickListener {
        fun onUseAnotherAccount()
    }

    private var accountMergeListener: AccountMergeListener? = null

    private var userName: String? = null
    private var userEmail: String? = null
    private var userPicture: Uri? = null
    private lateinit var provider: AuthProvider

    /**
     * Built in onViewCreated before bindUserCell runs, because loadAvatar needs it; binding the
     * card above that line would hit an uninitialised lateinit.
     */
    private lateinit var borderCircleTransform: CircleTransformation

    private fun bindNotYourAccountView(view: View) {
        view.findViewById<TextView>(R.id.tvAnotherAccountMessage)!!.apply {
            val mergeAccountOrAddAnotherOne = getString(R.string.merge_or_connect_another_account_to_book_a_trip)
            // Fills the provider's display name into the message template.
            text = String.format(mergeAccountOrAddAnotherOne, getString(provider.resName))
        }
        view.findViewById<TextView>(R.id.tvAnotherAccountAction)!!.apply {
            setOnClickListener { onNotYourAccountClick(it) }
        }
    }

    /**
     * Closes the sheet first, then tells the listener; unlike the base buttons, this link makes no
     * view-model post.
     */
    private fun onNotYourAccountClick(view: View) {
        dismissDialog()
        accountMergeListener?.onUseAnotherAccount()
    }

    /**
     * Each null field leaves the matching view as the layout has it, and a null picture means no
     * image request at all.
     */
    private fun bindUserCell(view: View, userName: String?, userEmail: String?, userPicture: Uri?) {
        userName ?. let {
            view.findViewById<TextView>(R.id.tvUserName)!!.text = it
        }

        userEmail ?. let {
            view.findViewById<TextView>(R.id.tvUserEmail)!!.text = it
        }

        userPicture ?. let {
            loadAvatar(view.findViewById<ImageView>(R.id.imgUserPhoto)!!, it.toString())
        }
    }

    /**
     * Requests a square image of account_photo_size pixels. ViewUtil rewrites the URL for that
     * width and height, and the placeholder shows until the image loads. The result is then
     * scaled, center-cropped and passed through the circle border transform.
     */
    private fun loadAvatar(view: ImageView, pictureUrl: String) {
        val dimen = context!!.resources.getDimensionPixelSize(R.dimen.account_photo_size)
        Picasso.get()
            .load(
                ViewUtil.getResizedImageUrl(
                    pictureUrl,
                    dimen,
                    dimen
                )
            )
            .placeholder(R.drawable.account_photo_placeholder)
            .resize(dimen, dimen)
            .centerCrop()
            .transform(borderCircleTransform)
            .into(view)
    }

    /**
     * Registers the same object with the base for primary and secondary clicks and also keeps it
     * here, typed, for the other-account link. It is held only in this instance, not in the
     * arguments.
     */
    fun setAccountMergeListener(onClick: AccountMergeListener) {
        super.setListener(onClick)
        accountMergeListener = onClick
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments ?. let {
            // The cast throws if the provider argument is absent; newInstance always sets it.
            provider = it["ARGS_PROVIDER"] as AuthProvider
            userName = it.getString("ARGS_USER_NAME")
            userEmail = it.getString("ARGS_USER_EMAIL")
            userPicture = it.getParcelable("ARGS_USER_PICTURE")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        borderCircleTransform = CircleTransformation(
            this.context,
            R.color.photo_inner_border,
            R.dimen.account_photo_inner_border,
            R.color.photo_outer_border,
            R.dimen.account_photo_outer_border
        )

        val contentView = inflater.inflate(
            R.layout.layout_bottom_sheet_ga_user_merge_account_content,
            null, false
        )
        contentView.findViewById<View>(R.id.layout_item_user_cell)
            .also { bindUserCell(it, userName, userEmail, userPicture) }

        contentView.findViewById<View>(R.id.layout_use_another_account)
            .also { bindNotYourAccountView(it) }

        // By now super.onViewCreated has already run populateContent with the base fields. This
        // call sets the same title and subtitle again and adds the extra content view. It hides
        // the info line by passing null, and it replaces the primary button, since setButtonView
        // clears its frame first.
        setupFullContent(
            title,
            content,
            contentView,
            null,
            getString(R.string.yes_merge_my_account),
            getString(R.string.no_i_ll_connect_another_account)
        )
    }

    companion object {
        private val TAG3 = AccountMergeFragment::class.java.simpleName

        fun getLogTag() = TAG3

        /**
         * The body is the merge_user_account_associated_to_another template with the provider's
         * display name filled in. No ARGS_INFO_CONTENT is set, so the base infoContent stays null.
         */
        fun newInstance(context: Context, provider: AuthProvider, userName: String?, userEmail: String?, userPicture: Uri?): AccountMergeFragment {
            val uberMergeAccountsTitle = context.getString(R.string.uber_merge_accounts)
            val mergeAccountMsg = context.getString(R.string.merge_user_account_associated_to_another).let {
                String.format(it, context.getString(provider.resName))
            }

            return AccountMergeFragment().apply {
                arguments = bundleOf(
                    "ARGS_TITLE" to uberMergeAccountsTitle,
                    "ARGS_CONTENT" to mergeAccountMsg,
                    "ARGS_PROVIDER" to provider,
                    "ARGS_PRIMARY_BUTTON" to context.getString(R.string.yes_merge_my_account),
                    "ARGS_SECONDARY_BUTTON" to context.getString(R.string.no_i_ll_connect_another_account),
                    "ARGS_USER_NAME" to userName,
                    "ARGS_USER_EMAIL" to userEmail,
                    "ARGS_USER_PICTURE" to userPicture
                )
            }
        }
    }
}
