/*
 * Shows an identity-verification screen driven by a view model's status and loading flows, and
 * reports screen views and button taps to an analytics tracker. IdentityVerificationScreen
 * collects both flows and wires the tracking. It then hands plain values to
 * IdentityVerificationBody, which shows either a spinner or IdentityVerificationContent. A
 * resource id of 0 marks an optional button, subtitle or description as absent, so each is left
 * out.
 */
package app.identity.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyLargeEmphasized
import app.autocomplete.bodyNormal
import app.autocomplete.primaryButtonRes
import app.autocomplete.titleNormal
import app.identity.analytics.IdentityAnalyticsTracker
import app.theme.SemanticColors
import com.raltatia.feature.identity.IdentityVerificationViewModel
import com.raltatia.feature.identity.ui.model.IdentityVerificationStatus
import ui.theme.Dimens

/**
 * Stateful entry point; the body and content below take plain values so they can be rendered
 * without a view model.
 */
@Composable
fun IdentityVerificationScreen(
    viewModel: IdentityVerificationViewModel,
    instrumentation: IdentityAnalyticsTracker,
    onActionClick: () -> Unit,
    onBackClick: () -> Unit,
) {
    // Both flows recompose the screen on each new value; status and loading are independent, so a
    // new status can arrive while the spinner is still showing.
    val state by viewModel.state.collectAsState()
    val isLoading by viewModel.loading.collectAsState()

    // Keyed on the status, so a screen-loaded event is sent on first composition and again
    // whenever the status changes to an unequal value, not on every recomposition.
    LaunchedEffect(state) {
        instrumentation.trackScreenLoaded(state)
    }

    // The click wrapper runs the caller's callback first, then tracks the tap with the status read
    // through the delegate at tap time.
    IdentityVerificationBody(
        state = state,
        isLoading = isLoading,
        onActionClick = {
            onActionClick()
            instrumentation.trackStateButtonClick(state)
        },
        onBackClick = onBackClick
    )
}

/**
 * Stateless layout: a transparent top bar with a close button, an optional bottom action button,
 * and a body that switches on isLoading.
 */
@Composable
fun IdentityVerificationBody(
    state: IdentityVerificationStatus,
    isLoading: Boolean,
    onActionClick: () -> Unit,
    onBackClick: () -> Unit,
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = IdentityVerificationComposables.textLambda,
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        IdentityVerificationComposables.closeIconLambda()
                    }
                },
                backgroundColor = Color.Transparent,
            )
        },
        bottomBar = {
            // The action button is only shown once loaded and when the state defines one
            if (!isLoading && state.buttonStringId != 0) {
                // The elevated surface separates the full-width 48dp button from the scrolling
                // content above it; the icon comes from the same status as the label.
                Surface(
                    modifier = Modifier.wrapContentHeight(),
                    elevation = AppBarDefaults.BottomAppBarElevation,
                ) {
                    primaryButtonRes(
                        textRes = state.buttonStringId,
                        onClick = onActionClick,
                        modifier = Modifier
                            .padding(horizontal = 20.dp, vertical = 12.dp)
                            .height(48.dp)
                            .fillMaxWidth(),
                        iconRes = state.buttonDrawableId,
                        iconSpacedBy = 4.dp,
                    )
                }
            }
        }
    ) {
        // While loading, the status content is not composed at all, so its resource ids are not
        // resolved until loading ends.
        if (isLoading) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CircularProgressIndicator(color = SemanticColors.loadingIndicator)
            }
        } else {
            IdentityVerificationContent(state)
        }
    }
}

/**
 * Stacks image, title, subtitle and description top-down, centred horizontally; only the image and
 * title are unconditional.
 */
@Composable
fun IdentityVerificationContent(state: IdentityVerificationStatus) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = state.backgroundId),
            contentDescription = "Background image",
            modifier = Modifier
                .padding(top = 52.dp)
        )

        // Chained padding modifiers add up, so the title gets 46dp above it plus the screen
        // padding on both sides.
        titleNormal(
            stringResId = state.titleId,
            modifier = Modifier
                .padding(top = 46.dp)
                .padding(horizontal = Dimens.screenPadding),
            textAlign = TextAlign.Center,
        )

        // Android never assigns 0 as a resource id, so 0 here means the status has no subtitle and
        // the row is skipped rather than left blank.
        if (state.subtitleId != 0) {
            bodyLargeEmphasized(
                stringResId = state.subtitleId,
                modifier = Modifier
                    .padding(
                        top = 12.dp,
                        start = Dimens.screenPadding,
                        end = Dimens.screenPadding
                    ),
            )
        }

        // Same 0 check as the subtitle; the description uses fixed 24dp side insets instead of the
        // screen padding.
        if (state.descriptionId != 0) {
            bodyNormal(
                stringResId = state.descriptionId,
                modifier = Modifier
                    .padding(horizontal = 24.dp, vertical = Dimens.contentPadding),
                textAlign = TextAlign.Center
            )
        }
    }
}
