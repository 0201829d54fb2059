/*
 * Builds Material alert dialogs whose title, button clicks and display are reported to the
 * injected tracker. createDialog returns an inner builder that stores the title resource id or
 * text whenever setTitle is called. It wraps each positive and negative button listener so the
 * click is reported before the caller's listener runs, and it reports a view when show() is called
 * on the builder. The button wrappers read the stored title at click time, so a title set after
 * the buttons is still reported, but show() reads it at once, so setTitle must come first.
 */
package app.tracking

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.raltatia.core.analytics.AlertTracker
import javax.inject.Inject

/**
 * Creates dialog builders that report the dialog's title, button clicks and display to [AlertTracker].
 */
class AnalyticsDialogFactory @Inject constructor(val analyticsDialogTracker: AlertTracker) {

  fun createDialog(context: Context, themeResId: Int): MaterialAlertDialogBuilder {
    return TrackingAlertDialogBuilder(context, themeResId)
  }

  private inner class TrackingAlertDialogBuilder(
    context: Context,
    themeResId: Int
  ) : MaterialAlertDialogBuilder(context, themeResId) {
    /**
     * Only the setTitle overloads write these fields; whichever overload is never called leaves
     * its field null, and that null goes to the tracker as is.
     */
    private var titleId: Int? = null
    private var title: CharSequence? = null

    override fun setNegativeButton(
      textId: Int,
      listener: DialogInterface.OnClickListener?
    ): MaterialAlertDialogBuilder {
      return super.setNegativeButton(
        textId
      ) { dialogInterface, i ->
        analyticsDialogTracker.trackDismissedAction(titleId, textId, title?.toString())
        // With a null listener the click is still tracked; only the forwarding is skipped.
        listener?.onClick(dialogInterface, i)
      }
    }

    override fun setNegativeButton(
      text: CharSequence?,
      listener: DialogInterface.OnClickListener?
    ): MaterialAlertDialogBuilder {
      // text.toString() turns a null label into the string "null". The resource-id overloads pass
      // the id to trackDismissedAction instead.
      return super.setNegativeButton(
        text
      ) { dialogInterface, i ->
        analyticsDialogTracker.trackDismissed(
          titleId,
          text.toString(),
          title?.toString()
        )
        listener?.onClick(dialogInterface, i)
      }
    }

    override fun setPositiveButton(
      textId: Int,
      listener: DialogInterface.OnClickListener?
    ): MaterialAlertDialogBuilder {
      return super.setPositiveButton(
        textId
      ) { dialogInterface, i ->
        analyticsDialogTracker.trackDismissedAction(titleId, textId, title?.toString())
        listener?.onClick(dialogInterface, i)
      }
    }

    override fun setPositiveButton(
      text: CharSequence?,
      listener: DialogInterface.OnClickListener?
    ): MaterialAlertDialogBuilder {
      return super.setPositiveButton(
        text
      ) { dialogInterface, i ->
        analyticsDialogTracker.trackDismissed(
          titleId,
          text.toString(),
          title?.toString()
        )
        listener?.onClick(dialogInterface, i)
      }
    }

    override fun setTitle(titleId: Int): MaterialAlertDialogBuilder {
      this.titleId = titleId
      return super.setTitle(titleId)
    }

    override fun setTitle(title: CharSequence?): MaterialAlertDialogBuilder {
      this.title = title
      return super.setTitle(title)
    }

    override fun show(): AlertDialog {
      analyticsDialogTracker.trackViewed(titleId, title?.toString())
      return super.show()
    }
  }
}
