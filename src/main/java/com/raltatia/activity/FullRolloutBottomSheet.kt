/*
 * Renders a full-screen sheet that pushes the user toward the new app, with title, body text and
 * buttons chosen by lastPhase. When lastPhase is true the body says the current app is no longer
 * available and only the redirect button appears, so onDismissed is never called. Otherwise the
 * body names startDate and a second button hands control back through onDismissed. The redirect
 * button opens RedirectionDialog.redirectToEu with the context captured during composition.
 */
package com.raltatia.activity

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.autocomplete.TextStyles
import androidx.compose.material.Text
import app.autocomplete.primaryButton
import app.autocomplete.textButton
import app.autocomplete.titleLarge
import app.blockdialog.RedirectionDialog
import app.theme.AppTheme as GetaroundTheme
import com.raltatia.android.R

@Composable
fun FullRolloutBottomSheet(
    lastPhase: Boolean,
    startDate: String? = null,
    onDismissed: () -> Unit,
) {
    // The context is read here during composition because the onClick lambdas run later, outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current

    val title =
        if (lastPhase) "Please use our new Getaround app" else "Use the new Getaround app"
    val text = if (lastPhase) {
        buildAnnotatedString {
            withStyle(SpanStyle(fontWeight = FontWeight.Normal)) {
                append("The app you’re using now is no longer available.\r\n\nEnjoy a smoother car rental experience on the new Getaround app.")
            }
        }
    } else {
        // The earlier-phase message alternates normal and bold spans so that the move to the new
        // app and the warning that the current app will stop working stand out.
        buildAnnotatedString {
            withStyle(SpanStyle(fontWeight = FontWeight.Normal)) {
                append("We've moved all our cars to the ")
            }
            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                append("new and improved Getaround app.\r\n")
            }
            withStyle(SpanStyle(fontWeight = FontWeight.Normal)) {
                append("The current app ")
            }
            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                append("will stop working soon")
            }
            withStyle(SpanStyle(fontWeight = FontWeight.Normal)) {
                // If startDate is null, Kotlin's string template inserts the literal text "null",
                // giving "booked before null.".
                append(", so only use it for trips that you booked before $startDate.\r\nEnjoy a smoother car rental experience by downloading our new Getaround app for free.")
            }
        }
    }

    GetaroundTheme {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colors.surface,
        ) {
            // The 42dp bottom padding keeps the buttons clear of the bottom edge, and
            // fillMaxHeight lets the weighted child below measure against the full height.
            Column(
                modifier = Modifier
                    .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 42.dp)
                    .fillMaxHeight()
            ) {
                // weight(1f) gives this column all height the buttons leave free, which pins the
                // buttons to the bottom of the sheet.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Image(
                        painter = painterResource(R.drawable.phone_with_warning),
                        contentDescription = "",
                    )
                    titleLarge(title)
                    Text(text, style = TextStyles.bodyNormal)
                }

                // The redirect button appears in both phases.
                primaryButton(
                    text = "Use the new Getaround app",
                    onClick = { RedirectionDialog.redirectToEu(context) },
                )

                // The dismiss button is only offered before the last phase.
                if (!lastPhase) textButton(
                    text = "I have an ongoing trip",
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { onDismissed() },
                )
            }
        }
    }
}
