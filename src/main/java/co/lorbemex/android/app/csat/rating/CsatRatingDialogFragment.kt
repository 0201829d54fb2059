/*
 * Shows a rating dialog whose content switches among three layouts (rating, feedback, sharable)
 * held in one container, and acts as the view for a RatingPresenter created in onCreate.
 * inflateRatingLayout inflates each layout once, wires the shared listeners and stores its child
 * views in viewHolders, keyed by the layout root. showView makes one layout visible and records it
 * in currentView. User input goes out through the listeners to presenter calls, and the presenter
 * drives the screen back through the CsatRatingView overrides. The host context must implement
 * CaptureListener, and onDestroyView drops the view references while the presenter survives.
 */
package co.lorbemex.android.app.csat.rating

import android.app.Dialog
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RatingBar
import android.widget.ScrollView
import android.widget.TextView

import androidx.annotation.Keep

import co.lorbemex.android.R
import co.lorbemex.android.AppConfig
import co.lorbemex.android.Agent
import co.lorbemex.android.BaseDialogFragment
import co.lorbemex.android.CsatRatingView
import co.lorbemex.android.CaptureListener
import co.lorbemex.android.CsatRetryDialogFragment
import co.lorbemex.android.DesignUtil
import co.lorbemex.android.ImageRequestImpl
import co.lorbemex.android.RatingPresenter
import co.lorbemex.android.RatingSuccessDialogFragment
import co.lorbemex.android.UjetUtils
import co.lorbemex.android.common.ui.CircleImageView
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.libs.FancyButtons.FancyButton

import java.util.HashMap

class CsatRatingDialogFragment @Keep constructor() : BaseDialogFragment(), CsatRatingView {
    /**
     * Keyed by the root view returned from inflateRatingLayout; a lookup with a null or
     * unregistered key yields null, so the view callbacks silently do nothing before
     * onCreateDialog or after onDestroyView.
     */
    private val viewHolders = HashMap<View?, RatingViewHolder>()
    private var inflater: LayoutInflater? = null
    private var callback: CaptureListener? = null
    private var presenter: RatingPresenter? = null
    private var dialogContainer: ViewGroup? = null
    private var dialogView: View? = null
    private var feedbackView: View? = null
    private var sharableView: View? = null
    private var currentView: View? = null

    /**
     * Shared by the submit button of every layout; it hides the keyboard using the feedback
     * field's window token, when that field exists, before notifying the presenter.
     */
    private val submitClickListener = View.OnClickListener {
        val inputManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // imm.isAcceptingText() is true while virtual keyboard is opened
        if (inputManager.isAcceptingText) {
            feedbackView?.findViewById<View>(R.id.ujet_session_feedback)?.let { v ->
                inputManager.hideSoftInputFromWindow(v.windowToken, 0)
            }
        }
        presenter?.showPhotoTaken()
    }

    /**
     * fromUser is ignored, so rating changes made in code, such as those from setRatingValue, also
     * reach the presenter, not just taps.
     */
    private val ratingChangeListener = object : RatingBar.OnRatingBarChangeListener {
        override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
            presenter?.showProgress(rating.toInt())
        }
    }

    private val feedbackWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        // Every edit, including a setText from showFeedbackView, forwards the full current text to
        // the presenter.
        override fun afterTextChanged(s: Editable) {
            presenter?.showPhotoUrl(s.toString())
        }
    }

    /**
     * Works on whichever layout is current, so the agent shows only on the visible screen.
     */
    override fun bindAgent(agent: Agent?) {
        viewHolders[currentView]?.let {
            if (it.agentName != null) {
                bindAgentName(it, agent)
            }
            loadAgentAvatar(it, agent)
        }
    }

    /**
     * The star value is truncated, so a bar reading 3.5 returns 3; returns 0 when no layout has
     * been shown yet.
     */
    override fun getSelectedRating(): Int {
        return if (currentView == null) {
            0
        } else (viewHolders[currentView]?.ratingBar?.rating ?: 0f).toInt()
    }

    override fun close() {}
    override fun isEnabled(): Boolean = isAdded

    /**
     * Rethrows with a clearer message when the host does not implement CaptureListener, failing
     * fast at attach time.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            callback = context as CaptureListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context should implement OnCsatRatingListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflater and presenter are created here, before onCreateDialog needs them;
        // inflateRatingLayout casts the inflated result to ViewGroup and would throw if the
        // inflater were still null.
        inflater = LayoutInflater.from(activity)
        val repository = LocalRepository.getInstance(requireContext(), AppConfig.INSTANCE)
        val callManager = component
        presenter = RatingPresenter(repository, callManager, this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated with no parent; the rating layouts are added to it later by showView as its
        // children.
        dialogContainer =
            inflater?.inflate(R.layout.ujet_dialog_base_rating, null) as ViewGroup?
        dialogView = inflateRatingLayout(R.layout.ujet_dialog_rating)
        // Registers the initial rating layout as the only child and makes it current, before the
        // dialog is built around the container.
        showView(dialogView!!)
        val builder = createRouter().setMessage(R.string.ujet_rating_title)
        builder.view = dialogContainer
        builder.contentType = ViewGroup.LayoutParams.WRAP_CONTENT
        builder.gravity = Gravity.CENTER
        return builder
            .setMessageVisible(false)
            .createDialog()
    }

    /**
     * Only view-bound references are cleared; presenter is kept, and onResume calls start on it
     * again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        dialogContainer = null
        dialogView = null
        feedbackView = null
        sharableView = null
        currentView = null
        callback = null
        viewHolders.clear()
    }

    override fun onResume() {
        super.onResume()
        presenter?.start()
    }

    override fun setSubmitLoading(loading: Boolean) {
        viewHolders[currentView]?.let {
            // The loading flag goes straight to setSubmitEnabled, so true disables the button and
            // shows its indicator.
            setSubmitEnabled(it, loading)
        }
    }

    override fun showRatedAgent(agent: Agent?, ratingValue: Int) {
        // Always targets the first rating layout, whatever is current, and then switches back to
        // it.
        viewHolders[dialogView]?.let {
            setRatingValue(it, ratingValue)
            bindAgentName(it, agent)
            loadAgentAvatar(it, agent)
            dialogView?.let { view -> showView(view) }
        }
    }

    override fun showRetryDialog() {
        val fm = fragmentManager
        // Showing a fragment after the state is saved throws IllegalStateException, so the call is
        // skipped when detached, without a manager or already saved.
        if (!isAdded || fm == null || isStateSaved) {
            return
        }

        CsatRetryDialogFragment().show(fm, "CsatRetryDialogFragment")

        // This dialog closes only after the follow-up dialog has been shown.
        dismiss()
    }

    override fun showSuccessDialog() {
        val fm = fragmentManager
        if (!isAdded || fm == null || isStateSaved) {
            return
        }

        RatingSuccessDialogFragment().show(fm, "CsatSuccessDialogFragment")
        dismiss()
    }

    override fun showFeedbackView(agent: Agent?, ratingValue: Int, feedbackText: String?, shareable: Boolean) {
        // The feedback layout is inflated on first use and reused, so text typed earlier survives
        // switching screens.
        if (feedbackView == null) {
            feedbackView = inflateRatingLayout(R.layout.ujet_dialog_rating_feedback)
        }

        viewHolders[feedbackView]?.let {
            setRatingValue(it, ratingValue)

            it.feedback?.let { feedback ->
                UjetUtils.styleEditText(getPresenter(), feedback)
                // With no stored text, the hint depends on the score: 5 gets its own placeholder
                // and 1 to 4 share one.
                if (TextUtils.isEmpty(feedbackText)) {
                    feedback.setHint(
                        if (ratingValue == 5) R.string.ujet_rating_feedback_placeholder_5 else R.string.ujet_rating_feedback_placeholder
                    )
                } else {
                    // setText fires feedbackWatcher and moves the cursor, so it runs only when the
                    // stored text differs from what is on screen.
                    if (feedback.text.toString() != feedbackText) {
                        feedback.setText(feedbackText)
                    }
                }
            }

            loadAgentAvatar(it, agent)
            setSubmitEnabled(it, shareable)
            feedbackView?.let { view -> showView(view) }
        }
    }

    /**
     * Worked cases: count 100 hides the counter and the button stays fully clickable; 240 shows
     * the normal limit text in textColor; 260 shows the over-limit text in the error colour with
     * the button at half alpha and not clickable.
     */
    override fun updateFeedbackLimit(count: Int) {
        viewHolders[feedbackView]?.let {
            val feedbackLimit = it.feedbackLimit
            // Reset to highlightColor on every call, then replaced by textColor or the error
            // colour once the counter is shown.
            feedbackLimit?.setTextColor(getPresenter().highlightColor)

            // The counter is shown from 225 characters on; over 255 the submit button is dimmed and unclickable
            if (count >= 225) {
                if (count <= 255) {
                    feedbackLimit?.text = resources.getString(
                        R.string.ujet_rating_feedback_limit,
                        count.toString(),
                        255.toString()
                    )

                    if (feedbackLimit != null && feedbackLimit.currentTextColor != getPresenter().textColor) {
                        feedbackLimit.setTextColor(getPresenter().textColor)
                    }
                } else {
                    feedbackLimit?.text = resources.getString(
                        R.string.ujet_rating_feedback_limit_over,
                        count.toString(),
                        255.toString()
                    )
                    if (feedbackLimit != null && feedbackLimit.currentTextColor != DesignUtil.getColor(
                            getPresenter().context,
                            R.color.ujet_error
                        )
                    ) {
                        feedbackLimit.setTextColor(
                            DesignUtil.getColor(
                                getPresenter().context,
                                R.color.ujet_error
                            )
                        )
                    }
                }
                feedbackLimit?.visibility = View.VISIBLE
                it.submitButton?.apply {
                    alpha = if (count <= 255) 1f else 0.5f
                    isClickable = (count <= 255)
                }
            } else {
                feedbackLimit?.visibility = View.GONE
                it.submitButton?.apply {
                    alpha = 1f
                    isClickable = true
                }
            }
        }
    }

    override fun showSharableView(agent: Agent?, ratingValue: Int, sharable: Boolean) {
        // Lazily inflated and reused, like the feedback layout.
        if (sharableView == null) {
            sharableView = inflateRatingLayout(R.layout.ujet_dialog_rating_sharable)
        }

        viewHolders[sharableView]?.let {
            setRatingValue(it, ratingValue)
            loadAgentAvatar(it, agent)
            setSubmitEnabled(it, sharable)
            sharableView?.let { view -> showView(view) }
        }
    }

    /**
     * Each layout must contain the rating bar, rating title and agent avatar, which
     * RatingViewHolder holds as non-null; the name, feedback, limit and button views may be absent
     * and are held as null.
     */
    private fun inflateRatingLayout(layoutId: Int): ViewGroup {
        val rootView = inflater?.inflate(layoutId, null) as ViewGroup
        val agentName = rootView.findViewById<TextView>(R.id.ujet_agent_name)
        val agentAvatar = rootView.findViewById<CircleImageView>(R.id.ujet_agent_avatar)
        val ratingBar = rootView.findViewById<RatingBar>(R.id.ujet_session_rate_bar)
        ratingBar.onRatingBarChangeListener = ratingChangeListener
        val ratingBarDrawable = ratingBar.progressDrawable as LayerDrawable
        val background = ratingBarDrawable.findDrawableByLayerId(android.R.id.background)
        // SRC_IN recolours each star layer while keeping its shape: empty stars take the dark- or
        // light-mode disabled colour, filled and partial stars take the accent colour.
        background.setColorFilter(
            if (getPresenter().isDarkMode) DesignUtil.getColor(
                getPresenter().context,
                R.color.ujet_picker_disabled_color_dark
            ) else DesignUtil.getColor(getPresenter().context, R.color.ujet_picker_disabled_color_light),
            PorterDuff.Mode.SRC_IN
        )
        val progress = ratingBarDrawable.findDrawableByLayerId(android.R.id.progress)
        progress.setColorFilter(
            getPresenter().accentColor,
            PorterDuff.Mode.SRC_IN
        )
        val secondaryProgress =
            ratingBarDrawable.findDrawableByLayerId(android.R.id.secondaryProgress)
        secondaryProgress.setColorFilter(
            getPresenter().accentColor,
            PorterDuff.Mode.SRC_IN
        )

        val ratingTitle = rootView.findViewById<TextView>(R.id.ujet_rating_title)
        val feedbackLimit = rootView.findViewById<TextView>(R.id.ujet_session_feedback_limit)
        var feedback = rootView.findViewById<EditText>(R.id.ujet_session_feedback)

        feedback?.apply {
            addTextChangedListener(feedbackWatcher)
            setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    // Handler() binds to the calling thread's looper, the main thread here; after
                    // 300 ms it scrolls the feedback layout's scroll view to its bottom, whichever
                    // layout the focused field belongs to.
                    Handler().postDelayed({
                        val scrollView = feedbackView?.findViewById<ScrollView>(R.id.ujet_scroll_view)
                        if (scrollView != null) {
                            scrollView.scrollTo(0, scrollView.bottom)
                        }
                    }, 300)
                }
            }
        }

        var submitButton = rootView.findViewById<FancyButton>(R.id.ujet_rate_button)
        submitButton?.apply {
            UjetUtils.stylePrimaryButton(
                getPresenter(), this
            )
            setOnClickListener(submitClickListener)
        }

        val viewHolder = RatingViewHolder(
            submitButton, feedback, feedbackLimit, ratingBar, ratingTitle, agentName, agentAvatar
        )

        viewHolders[rootView] = viewHolder
        return rootView
    }

    /**
     * Returning early when the view is already current also skips reapplying the background
     * colour.
     */
    private fun showView(viewToShow: View) {
        if (currentView == viewToShow) {
            return
        }
        dialogContainer?.apply {
            // A view is added to the container only once; later calls just toggle visibility, so
            // at most one child is VISIBLE.
            if (viewToShow.parent == null) {
                addView(viewToShow)
            }

            for (i in 0 until childCount) {
                val childAt = getChildAt(i)
                if (childAt === viewToShow) {
                    childAt.visibility = View.VISIBLE
                    childAt.setBackgroundColor(getPresenter().backgroundColor)
                } else {
                    childAt.visibility = View.GONE
                }
            }
        }
        currentView = viewToShow
    }

    /**
     * A missing agent clears the name to an empty string and does not keep the previous one.
     */
    private fun bindAgentName(viewHolder: RatingViewHolder, agent: Agent?) {
        if (viewHolder.agentName == null) {
            return
        }
        viewHolder.agentName.setTextColor(getPresenter().highlightColor)
        viewHolder.agentName.text = agent?.displayName ?: ""
    }

    override fun onRatingDismissed() {
        callback?.onCaptureStarted()
    }

    /**
     * The parameter is inverted on the button: true disables it and shows its indicator, false
     * enables it and hides the indicator.
     */
    private fun setSubmitEnabled(viewHolder: RatingViewHolder, enabled: Boolean) {
        viewHolder.submitButton?.apply {
            setEnabled(!enabled)
            setIndicatorVisible(enabled)
        }
    }

    /**
     * Ratings outside 1 to 5 break the title lookup; values above 5 index past the five-entry
     * array, while 0 or less leaves the title text unchanged.
     */
    private fun setRatingValue(viewHolder: RatingViewHolder, ratingValue: Int) {
        viewHolder.ratingBar.rating = ratingValue.toFloat()
        if (ratingValue > 0) {
            viewHolder.ratingTitle.text = resources.getString(RATING_SCORE_STRINGS[ratingValue - 1])
            viewHolder.ratingTitle.setTextColor(getPresenter().highlightColor)
        }
    }

    /**
     * Without an agent the sample drawable is set directly; otherwise it serves as the placeholder
     * while avatarUrl loads.
     */
    private fun loadAgentAvatar(viewHolder: RatingViewHolder, agent: Agent?) {
        if (agent == null) {
            viewHolder.agentAvatar.setImageResource(R.drawable.ujet_agent_sample)
        } else {
            ImageRequestImpl.factory.createRequest(activity)
                .load(agent.avatarUrl)
                .setPlaceholder(R.drawable.ujet_agent_sample)
                .into(viewHolder.agentAvatar)
        }
    }

    /**
     * Holds the child views of one inflated layout so the callbacks avoid repeated findViewById
     * calls.
     */
    private data class RatingViewHolder(
        val submitButton: FancyButton?,
        val feedback: EditText?,
        val feedbackLimit: TextView?,
        val ratingBar: RatingBar,
        val ratingTitle: TextView,
        val agentName: TextView?,
        val agentAvatar: CircleImageView
    )

    companion object {
        /**
         * Indexed by rating minus one, so a rating of 1 maps to index 0 and a rating of 5 to index
         * 4.
         */
        private val RATING_SCORE_STRINGS = intArrayOf(
            R.string.ujet_rating_feedback_score_1,
            R.string.ujet_rating_feedback_score_2,
            R.string.ujet_rating_feedback_score_3,
            R.string.ujet_rating_feedback_score_4,
            R.string.ujet_rating_feedback_score_5
        )
    }
}
