package app.ext

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** The call form that takes the dialog first: [DialogFragment.showDialogIfNotShown]. */
fun showDialogIfNotShown(dialog: DialogFragment, fragmentManager: FragmentManager?, tag: String) =
    dialog.showDialogIfNotShown(fragmentManager, tag)
