package app.blockdialog

import androidx.appcompat.app.AppCompatDialogFragment

/**
 * Base of the block dialogs of this package. They inject nothing, so it adds no Hilt component:
 * it only gives them the AppCompat dialog (themed title and window) that they extend.
 */
abstract class BaseDialogFragment : AppCompatDialogFragment()
