/*
 * Notification strip that inflates its own layout holding a message and an action icon, styles
 * both from XML attributes, and starts hidden. show and dismiss go through an AnimStrategy. The
 * default strategy slides the bar down from above its top edge and back up, each in 300 ms, and
 * DismissListener hides the bar once the exit animation ends. Tapping the action icon dismisses
 * the bar.
 */
package evtevel.libraries.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.raltatia.android.R

import android.view.animation.AccelerateInterpolator as AnimationInterpolator

class InAppNotificationBar(context: Context, attrs: AttributeSet?) :
  ConstraintLayout(context, attrs) {

  val animStrategy: AnimStrategy = DefaultAnimStrategy()

  val messageText: TextView
  val actionButton: ImageView

  init {
    LayoutInflater.from(context).inflate(R.layout.in_app_notification_bar, this, true)
    messageText = findViewById(R.id.text_message)
    actionButton = findViewById(R.id.action_button)

    context.theme.obtainStyledAttributes(
      attrs,
      R.styleable.InAppNotificationBar,
      0, 0
    ).apply {
      try {

        // This local shadows the messageText property, which is why the view is addressed through
        // this@InAppNotificationBar below.
        val messageText = getString(R.styleable.InAppNotificationBar_messageText)
        val actionIcon =
          getDrawable(R.styleable.InAppNotificationBar_actionIcon)
            ?: resources.getDrawable(R.drawable.ic_action_default, null)
        // getResourceId accepts only a resource reference, so a literal colour value falls back to
        // default_text_color.
        val actionColor = getResourceId(
          R.styleable.InAppNotificationBar_actionColor,
          R.color.default_text_color
        )
        val actionColorStateList =
          ColorStateList.valueOf(ContextCompat.getColor(context, actionColor))

        visibility = GONE

        this@InAppNotificationBar.messageText.text = messageText
        // The text and the icon tint share the same colour.
        this@InAppNotificationBar.messageText.setTextColor(actionColorStateList)

        ImageViewCompat.setImageTintList(actionButton, actionColorStateList)
        actionButton.setImageDrawable(actionIcon)
        actionButton.setOnClickListener { dismiss() }
      } finally {
        recycle()
      }
    }
  }

  fun dismiss() {
    // Only a visible bar animates out. While the exit animation runs the bar is still VISIBLE, so
    // show does nothing until DismissListener has hidden it.
    if (this.visibility == VISIBLE) animStrategy.dismiss()
  }


  fun show() {
    if (this.visibility != VISIBLE) animStrategy.slideIn()
  }

  private inner class DefaultAnimStrategy : AnimStrategy {
    override fun slideIn() {
      this@InAppNotificationBar.translationY = -this@InAppNotificationBar.height.toFloat()
      this@InAppNotificationBar.visibility = VISIBLE
      this@InAppNotificationBar.animate()
        .translationY(0f)
        .setDuration(300)
        .setListener(null)
        .start()
    }

    override fun dismiss() {
      this@InAppNotificationBar.animate()
        .translationY(-this@InAppNotificationBar.height.toFloat())
        .setInterpolator(AnimationInterpolator())
        .setDuration(300)
        .setListener(DismissListener(this@InAppNotificationBar))
        .start()
    }

  }

  interface AnimStrategy {
    fun slideIn()
    fun dismiss()
  }
}
