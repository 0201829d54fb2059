/*
 * Row-style item with a name, a subtitle and a radio button that is selected by tapping anywhere
 * on the row. The constructor inflates the layout, turns off the radio button's own clicks and
 * installs an internal click listener on the container. That listener checks the radio button and
 * then calls whatever listener was passed to setOnClickListener.
 */
package com.raltatia.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.raltatia.android.R
import ext.gone
import ext.show

/**
 * Radio button style item view with text info
 */
class RightRadioButton : ConstraintLayout {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val view: View = LayoutInflater.from(getContext()).inflate(R.layout.right_radio_btn, this)
        nameView = view.findViewById(R.id.name)!!
        subtitleView = view.findViewById(R.id.subtitle)!!
        radioButton = view.findViewById(R.id.radioButton)!!
        radioButton.isClickable = false

        // This goes to the superclass directly because the override below only stores the caller's
        // listener, so this wrapper stays installed for the view's lifetime.
        super.setOnClickListener {
            radioButton.isChecked = true

            onClickListener?.onClick(it)
        }
    }

    private val nameView: TextView
    private val subtitleView: TextView
    private val radioButton: RadioButton

    /**
     * Hides both texts; setName and setSubtitle show them again.
     */
    fun reset() {
        nameView.gone()
        subtitleView.gone()
    }

    fun setChecked(checked: Boolean) = radioButton.setChecked(checked)

    override fun setEnabled(enabled: Boolean) {
        nameView.isEnabled = enabled
        subtitleView.isEnabled = enabled
    }

    fun setName(name: String) {
        nameView.text = name
        nameView.show()
    }

    private var onClickListener: OnClickListener? = null

    override fun setOnClickListener(onClickListener: OnClickListener?) {
        this.onClickListener = onClickListener
    }

    fun setSubtitle(subtitle: String) {
        subtitleView.text = subtitle
        subtitleView.show()
    }
}
