/*
 * Shows a dialog that lets the user resend a rating or skip it. The buttons delegate to a
 * RatePresenter built in onCreate and started on every onResume. The presenter answers through
 * RateView: setLoading toggles the resend button, onRatingDismissed notifies the host's
 * CaptureListener, and showSuccessDialog replaces this dialog with a success dialog. The button
 * and listener references are cleared in onDestroyView.
 */
package co.lorbemex.android

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.libs.FancyButtons.FancyButton

/**
 * Dialog offering to resend the rating or skip it, driven by ratePresenter.
 */
internal class CsatRetryDialogFragment : BaseDialogFragment(), RateView {

    /**
     * Created in onCreate and null before that, which is why the click handlers use safe calls.
     */
    private var ratePresenter: RateContract? = null
    /**
     * Set in onCreateDialog and cleared in onDestroyView; setLoading does nothing while it is
     * null.
     */
    private var resendButton: FancyButton? = null
    /**
     * The hosting context, cast in onAttach. It is null after onDestroyView, so a dismissal
     * arriving then notifies no one.
     */
    private var listener: CaptureListener? = null

    override fun isViewActive(): Boolean {
        return isAdded
    }

    /**
     * While loading, the button is disabled and shows its indicator, which prevents a second
     * submit.
     */
    override fun setLoading(loading: Boolean) {
        resendButton?.apply {
            isEnabled = !loading
            setIndicatorVisible(loading)
        }
    }

    /**
     * Left empty, so a close request from the presenter does not dismiss this dialog.
     */
    override fun close() {
    }

    override fun onRatingDismissed() {
        listener?.onCaptureStarted()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement CaptureListener fails at attach time, with an exception
        // naming the context.
        try {
            listener = context as CaptureListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context should implement OnCsatRatingListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ratePresenter =
                RatePresenter(
                    LocalRepository.getInstance(requireContext(), AppConfig.INSTANCE),
                    getComponent(),
                    this
                )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog =
                createRouter().apply {
                    contentHeight = R.layout.ujet_dialog_rating_resend
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    gravity = Gravity.CENTER
                }.setMessageVisible(false).createDialog()

        // The !! lookups require the layout to contain these views, and a missing one throws while
        // the dialog is created. The resend button is looked up with a safe call instead.
        val title = dialog.findViewById<TextView>(R.id.title)!!
        // Styling comes from presenter, not from ratePresenter.
        UjetUtils.applyTypeface(presenter, title)
        title.setTextColor(presenter.headerTextColor())

        val skipRating = dialog.findViewById<FancyButton>(R.id.ujet_rating_skip)!!
        UjetUtils.styleSecondaryButton(presenter, skipRating)
        resendButton =
            dialog.findViewById<FancyButton>(R.id.ujet_rating_resend)?.apply {
                setOnClickListener { ratePresenter?.submit() }
                UjetUtils.stylePrimaryButton(presenter, this)
            }
        val description = dialog.findViewById<TextView>(R.id.description)!!
        UjetUtils.applyTypeface(presenter, description)
        description.setTextColor(presenter.descriptionTextColor)

        skipRating.setOnClickListener {
            ratePresenter?.dismiss()
        }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()

        resendButton = null
        listener = null
    }

    override fun onResume() {
        super.onResume()
        // start runs on every resume, not only on the first one.
        ratePresenter?.start()
    }

    override fun showSuccessDialog() {
        val manager = fragmentManager
        // Without a fragment manager, or once detached, nothing happens and this dialog stays
        // shown.
        if (manager != null && isAdded) {
            dismiss()
            RatingSuccessDialogFragment().show(manager, "CsatSuccessDialogFragment")
        }
    }

    companion object {
    }
}
