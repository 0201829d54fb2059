/*
 * Dialog shown after a rating succeeds. Its host context must implement CaptureListener, which
 * onAttach checks. onCreate builds a DelayedPresenterImpl and each onResume starts it. Selecting
 * the dialog tells the listener that capture stopped.
 */
package co.lorbemex.android

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

class RatingSuccessDialogFragment : BaseDialogFragment(), ChoiceView {
    var listener: CaptureListener? = null
    internal var csatPresenter: DelayedPresenterImpl? = null

    companion object {}

    override fun onSelected() {
        listener?.onCaptureStopped()
    }

    override fun isEnabled(): Boolean {
        // Reports the view as enabled only while the fragment is added to a host.
        return isAdded
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A context that does not implement CaptureListener fails the cast here. The exception
            // is rethrown with the context in its message.
            listener = context as CaptureListener?
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " should implement OnCsatRatingListener")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        csatPresenter = DelayedPresenterImpl(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return createRouter().setMessage(R.string.ujet_rating_success_title)
                .apply { contentHeight = R.layout.ujet_dialog_rating_success }
                .apply { contentType = ViewGroup.LayoutParams.WRAP_CONTENT }
                .apply { gravity = Gravity.CENTER }
                .setMessageVisible(false)
                .createDialog().apply {

                    // The description and the circle icon take their typeface and colors from the
                    // presenter after the dialog is created.
                    findViewById<TextView>(R.id.description).apply {
                        UjetUtils.applyTypeface(getPresenter(), this)
                        setTextColor(getPresenter().getTextColor())
                    }

                    findViewById<ImageView>(R.id.circle).apply {
                        setColorFilter(getPresenter().getPrimaryColor())
                    }
                }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is cleared when the view is destroyed, so a later onSelected calls nothing.
        listener = null
    }

    override fun onResume() {
        super.onResume()
        csatPresenter?.start()
    }
}
