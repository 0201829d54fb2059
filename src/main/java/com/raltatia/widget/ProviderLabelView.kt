/*
 * Text view that labels a sign-in provider. It shows the provider icon on the left, plus either a
 * brand checkmark with "verified with" text or a right arrow with "connect with" text. The init
 * block applies padding, drawable padding and dark gray text for every constructor. When the view
 * is inflated with attributes, the three-argument constructor also fixes its height and text size
 * and then applies the provider and verified flag from XML.
 */
package com.raltatia.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import auth.AuthProvider
import com.raltatia.android.R

public class ProviderLabelView : AppCompatTextView {

    private fun applyIconDrawables(provider: AuthProvider, verified: Boolean) {
        if (verified) {
            setCompoundDrawablesWithIntrinsicBounds(
                provider.resIcon,
                0,
                R.drawable.ic_checkmark_brand_small,
                0
            )
        } else {
            setCompoundDrawablesWithIntrinsicBounds(provider.resIcon, 0, R.drawable.ic_right_arrow, 0)
        }
    }

    private fun applyLabelText(provider: AuthProvider, verified: Boolean) {
        text = if (verified) {
            String.format(
                context.getString(R.string.verified_with_provider),
                context.getString(provider.resName)
            )
        } else {
            String.format(
                context.getString(R.string.connect_with_provider),
                context.getString(provider.resName)
            )
        }
    }

    public fun setProvider(provider: AuthProvider, connected: Boolean) {
        applyLabelText(provider, connected)
        applyIconDrawables(provider, connected)
    }

    /**
     * With no primary constructor, this runs after the super call and before the constructor body,
     * so the XML settings below override these defaults.
     */
    init {
        val padding = context.resources.getDimensionPixelSize(R.dimen.icon_label_text_margin)
        super.setPadding(0, padding, 0, padding)
        super.setCompoundDrawablePadding(padding)
        super.setTextColor(ContextCompat.getColor(context, R.color.dark_gray))
    }

    public constructor(context: Context) : this(context, null)
    public constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, android.R.attr.selectableItemBackground)

    public constructor(context: Context, attrs: AttributeSet?, defStyle: Int) :
        super(context, attrs, defStyle) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.ProviderLabelView)
            // Index 0 of the styleable holds the provider id and index 1 the verified flag,
            // defaulting to 0 and false. The !! below throws if fromId returns null for the id.
            val provider = AuthProvider.fromId(a.getInt(0, 0))
            val height = context.resources.getDimensionPixelSize(R.dimen.ga_button_height_default)
            // Equal minimum and maximum heights pin the label to the default button height.
            minHeight = height
            maxHeight = height
            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.text_size_normal))
            val verified = a.getBoolean(1, false)
            setProvider(provider!!, verified)
        }
    }
}
