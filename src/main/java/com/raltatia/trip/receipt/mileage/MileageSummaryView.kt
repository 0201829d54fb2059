/*
 * Compound view that inflates the mileage_summary layout into itself and implements MileageView,
 * so a caller drives what it shows. showAllowance shows the view and fills in the included miles.
 * showOverage reveals the overage group and greys out the included-miles label and value. reset
 * reverses those two overage changes. hideOverage calls hide() on the whole view, not on
 * mileOverageGroup. Taps on the info icon go to infoClickListener when one is set.
 */
package com.raltatia.trip.receipt.mileage

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.raltatia.android.R
import ext.hide
import ext.show
import mileage.InfoClickListener
import mileage.MileageView

class MileageSummaryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    MileageView {
    @BindView(R.id.mileage_message) lateinit var mileageMessageText: TextView
    @BindView(R.id.miles_included_label) lateinit var milesIncludedLabel: TextView
    @BindView(R.id.miles_included_text) lateinit var milesIncludedText: TextView
    @BindView(R.id.miles_traveled_text) lateinit var milesTraveledText: TextView
    @BindView(R.id.mile_overage_group) lateinit var mileOverageGroup: androidx.constraintlayout.widget.Group
    @BindView(R.id.miles_overage_text) lateinit var milesOverageText: TextView
    @BindView(R.id.info) lateinit var infoIcon: ImageView

    init {
        // attachToRoot is true, so the layout's children become children of this ConstraintLayout;
        // ButterKnife.bind must run after this to find those ids.
        LayoutInflater.from(context).inflate(R.layout.mileage_summary, this, true)
        ButterKnife.bind(this)

        // Only horizontal padding is set; top and bottom become 0, replacing any padding from
        // attrs.
        val paddingScreen = resources.getDimensionPixelSize(R.dimen.margin_screen)
        setPadding(paddingScreen, 0, paddingScreen, 0)

        // The listener is read at click time, so it can be assigned after construction; while it
        // is null, taps do nothing.
        infoIcon.setOnClickListener { infoClickListener?.onInfoClick() }
    }

    var infoClickListener: InfoClickListener? = null

    private fun setMilesIncludedEnabled(enabled: Boolean) {
        milesIncludedLabel.isEnabled = enabled
        milesIncludedText.isEnabled = enabled
    }

    override fun showOverage(milesTraveled: String, milesOver: String) {
        mileOverageGroup.show()
        setMilesIncludedEnabled(false)
        milesTraveledText.text = milesTraveled
        milesOverageText.text = milesOver
    }

    override fun hideOverage() {
        // mileOverageGroup and the disabled included-miles state are left as they are; only
        // reset() restores them.
        hide()
    }

    override fun showAllowance(milesAllowance: String) {
        show()
        milesIncludedText.text = milesAllowance
    }

    override fun reset() {
        mileOverageGroup.hide()
        setMilesIncludedEnabled(true)
    }

    override fun setMileageMessage(message: String) {
        mileageMessageText.text = message
    }
}
