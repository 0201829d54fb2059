package co.lorbemex.android

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import co.lorbemex.android.common.ui.TriangleView

/**
 * The view takes a SettingsManager and has no (Context, AttributeSet) constructor, so it cannot be
 * inflated from XML.
 */
@SuppressLint("ViewConstructor")
class TypingIndicatorView(
    context: Context,
    ujetStyle: SettingsManager
) : LinearLayout(context) {
    init {
        View.inflate(context, R.layout.ujet_view_chat_typing_indicator, this)
        // Not focusable, so focus navigation skips it.
        isFocusable = false

        // Typing indicator background and triangle color
        findViewById<LinearLayout>(R.id.typing_indicator_background).setBackgroundColor(ujetStyle.getBackgroundColor())
        // The triangle uses the background color so the bubble and its tail match.
        findViewById<TriangleView>(R.id.triangle_view).setColor(ujetStyle.getBackgroundColor())

        // Typing indicator dots color
        findViewById<ImageView>(R.id.circle_image_view_1).setColorFilter(ujetStyle.dotColor, PorterDuff.Mode.SRC_IN)
        // SRC_IN tints only the opaque pixels of each dot with dotColor.
        findViewById<ImageView>(R.id.circle_image_view_2).setColorFilter(ujetStyle.dotColor, PorterDuff.Mode.SRC_IN)
        findViewById<ImageView>(R.id.circle_image_view_3).setColorFilter(ujetStyle.dotColor, PorterDuff.Mode.SRC_IN)
    }
}
