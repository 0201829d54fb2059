/*
 * Runs a sign-up flow. It reads a SignUpInput from the launching intent, builds a field
 * configuration from feature flags, and passes both to a Compose NavHost whose destination follows
 * the view model's currentScreen. Two lifecycle-bound collectors copy error routes into the dialog
 * view model and turn a Complete event into a RESULT_OK result carrying the user type. Back
 * presses close the activity unless a load is in progress. Callers should build the launch intent
 * with createIntent so the extra key matches what onCreate reads.
 */
package com.raltatia.feature.signup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.compose.rememberNavController
import com.raltatia.composable.ui.screens.policy.WebActivity
import app.autocomplete.GADialog
import app.autocomplete.GADialogViewModel
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Hosts the Compose-based sign up flow and returns the selected user type as the activity result.
 */
class SignUpActivity : SignUpBaseActivity() {
    /**
     * Read in onCreate to build the config; if it has not been assigned by then, the lateinit
     * access throws.
     */
    @Inject
    lateinit var launchDarklyManager: LaunchDarklyManager

    private val signUpViewModel: SignUpViewModel by viewModels()

    // Holds the content shown by the error dialog
    private val secondaryViewModel: GADialogViewModel by viewModels()

    /**
     * Enabled from creation, so it takes every back press once registered. While loadingStateFlow
     * is LOADING, the press is consumed and nothing happens. Otherwise the activity finishes
     * without setResult, so the caller gets RESULT_CANCELED.
     */
    private val backCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (signUpViewModel.loadingStateFlow.value != SignUpLoadState.LOADING) {
                    finish()
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The key must match createIntent. A missing extra ends the activity before any UI,
        // collector or back callback is set up.
        val input: SignUpInput? = intent.getParcelableExtra("EXTRA_SIGNUP_INPUT")
        if (input == null) {
            finish()
            return
        }

        // Form configuration driven by feature flags
        val config =
            SignUpFieldConfig(
                userType = if (launchDarklyManager.isFlagEnabled(FeatureFlag.SIGNUP_GUEST_INTENT_TOGGLE_NO_DEFAULT)) -1 else 0,
                showPostalCodeForGuest = !launchDarklyManager.isFlagEnabled(FeatureFlag.SIGNUP_GUEST_WHERE_TO_BOOK_HIDDEN),
                showReferralForGuest = !launchDarklyManager.isFlagEnabled(FeatureFlag.SIGNUP_GUEST_SELF_ATTRIBUTION_HIDDEN),
            )
        // The same config instance goes to the view model and to SignUpScreen, so both see
        // identical flag values. An enabled hidden flag is inverted to hide its guest field, and
        // the no-default flag starts userType at -1 instead of 0.
        signUpViewModel.formState = config

        setContent {
            val navController = rememberNavController()
            val currentScreen by signUpViewModel.currentScreen.collectAsState()

            // Keep the navigation back stack in sync with the screen selected by the view model
            LaunchedEffect(currentScreen) {
                // Skipping matching routes avoids pushing a duplicate entry. For example, the
                // initial Signup value is already the start destination.
                if (navController.currentDestination?.route != currentScreen.route) {
                    navController.navigate(currentScreen.route)
                }
            }

            NavHost(navController = navController, startDestination = SignUpRoute.Signup.route) {
                composable(SignUpRoute.Signup.route) {
                    SignUpScreen(
                        signUpViewModel,
                        input,
                        config,
                        { url -> startActivity(WebActivity.createIntent(this@SignUpActivity, url)) },
                        { finish() },
                    )
                }
                // Content comes from secondaryViewModel, which the collector below fills. Dismiss
                // and confirm both pop back to the previous entry, and a null state renders
                // nothing.
                dialog("error") {
                    val dialogContent by secondaryViewModel.state.collectAsState()
                    dialogContent?.let { content ->
                        content.onDismiss = { navController.popBackStack() }
                        content.onConfirm = { navController.popBackStack() }
                        GADialog(content)
                    }
                }
            }
        }

        lifecycleScope.launch {
            // Collectors run only while the activity is at least STARTED; they are cancelled on
            // stop and relaunched on start. currentScreen, being collected as state, delivers its
            // current value again on restart.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    signUpViewModel.currentScreen.collect { route ->
                        // The error dialog shows the content carried by its route
                        if (route is SignUpRoute.ErrorDialog) {
                            // This runs alongside the LaunchedEffect that navigates to the same
                            // route, so the dialog's content is supplied here rather than by the
                            // composable.
                            secondaryViewModel.setState(route.state)
                        }
                    }
                }

                launch {
                    signUpViewModel.navigationEventFlow.collect { event ->
                        when (event) {
                            is SignUpState.Complete -> {
                                val result =
                                    Intent().apply {
                                        // The caller reads this key from the result Intent.
                                        putExtra("EXTRA_USER_TYPE", event.userType)
                                    }
                                // The result must be set before finish to reach the caller. Events
                                // other than Complete are ignored.
                                setResult(RESULT_OK, result)
                                finish()
                            }
                            else -> Unit
                        }
                    }
                }
            }
        }

        // Bound to this activity as LifecycleOwner, so the callback is removed when the activity
        // is destroyed.
        onBackPressedDispatcher.addCallback(this, backCallback)
    }

    companion object {
        fun createIntent(
            context: Context,
            input: SignUpInput,
        ): Intent =
            Intent(context, SignUpActivity::class.java).apply {
                // The same key onCreate reads back.
                putExtra("EXTRA_SIGNUP_INPUT", input)
            }
    }
}
