/*
 * Dialog click listener with an empty body, for buttons needing no action.
 */
package com.raltatia.activity.search

import android.content.DialogInterface

internal object NoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) = Unit
}
