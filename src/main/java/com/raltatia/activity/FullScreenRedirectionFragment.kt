/*
 * Shows a full-screen, non-cancelable dialog that hosts a Compose bottom sheet for a full rollout.
 * create stores one of two arguments depending on phase. onCreateView reads both back and passes
 * them to FullRolloutBottomSheet, with dismiss as its close action.
 */
package com.raltatia.activity

import com.raltatia.android.R

class FullScreenRedirectionFragment: androidx.fragment.app.DialogFragment() {
    companion object {
        fun create(phase: Int, fullRolloutStartDate: String): com.raltatia.activity.FullScreenRedirectionFragment {
            val fragment = with(StringArg) {
                // Phase 4 stores only the boolean flag true; any other phase stores only the
                // rollout start date, so phase 3 leaves the flag unwritten and the sheet receives
                // false.
                com.raltatia.activity.FullScreenRedirectionFragment().attachArguments(
                    if (phase == 4) BooleanArg.toBundle(true)
                    else StringArg.toBundle(fullRolloutStartDate)
                )
            }
            // Back presses and taps outside cannot close the dialog; only the sheet's dismiss
            // callback can.
            fragment.isCancelable = false
            return fragment
        }
    }

    override fun getTheme(): Int {
        return R.style.RedirectionFullScreenDialogTheme
    }

    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): android.view.View {
        val rootView: android.view.View = inflater.inflate(R.layout.fragment_full_screen_redirection, container, false)
        val composeView: androidx.compose.ui.platform.ComposeView = rootView.findViewById(R.id.compose_view)!!

        // Disposes the composition when the view tree's lifecycle is destroyed, tying it to the
        // fragment's view rather than to the window.
        composeView.setViewCompositionStrategy(androidx.compose.ui.platform.ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            FullRolloutBottomSheet(
                with(BooleanArg) { fromFragment() } == true,
                with(StringArg) { fromFragment() },
                this::dismiss
            )
        }
        return rootView
    }

    object StringArg : com.raltatia.activity.FragmentArgumentProvider<kotlin.String?>()
    object BooleanArg : com.raltatia.activity.FragmentArgumentProvider<kotlin.Boolean>()
}
