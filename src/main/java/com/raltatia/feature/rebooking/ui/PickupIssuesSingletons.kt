/*
 * Holds four fixed composable lambdas, each drawing a pickup-issues screen in one preset state.
 * Because they are object properties, each lambda is created once and can be passed wherever a
 * composable content slot is expected. Every callback they hand on is an empty lambda, so
 * interacting with them does nothing.
 */
package com.raltatia.feature.rebooking.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyNormal
import app.autocomplete.spacer
import app.autocomplete.titleNormal
import com.raltatia.feature.rebooking.PickupIssuesModel
import com.raltatia.feature.rebooking.RebookingDrawableIds
import com.raltatia.feature.rebooking.RebookingIssue

object PickupIssuesSingletons {
    /**
     * A centred column of title, body text and image, with fixed vertical gaps between them.
     */
    val tripEndingLambda: @Composable () -> Unit = {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            spacer(height = 70.dp)
            titleNormal(title = "Your trip is ending in less than an hour", textAlign = TextAlign.Center)
            spacer(height = 12.dp)
            bodyNormal(text = "Please contact our happiness team for assistance!", textAlign = TextAlign.Center)
            spacer(height = 64.dp)
            Image(
                painter = painterResource(id = RebookingDrawableIds.secondDrawableId),
                contentDescription = "",
                modifier = Modifier.width(224.dp)
            )
        }
    }
    /**
     * Its single argument is an empty lambda, so the screen's callback does nothing.
     */
    val actionButtonLambda: @Composable () -> Unit = {
        PickupIssuesScreenTooShort({})
    }
    /**
     * The model lists every RebookingIssue value in declaration order, and no issue is selected
     * yet.
     */
    val issueChipsLambda: @Composable() () -> Unit = {
        PickupIssuesScreen(
            PickupIssuesModel.HasIssues.SelectingIssue(
                issues = RebookingIssue.values().asList()
            ),
            false,
            { },
            { },
            { },
            { },
            { }
        )
    }
    /**
     * Same full issue list, but with CarIsLate already set as the selected issue.
     */
    val carIsLateLambda: @Composable() () -> Unit = {
        PickupIssuesScreen(
            PickupIssuesModel.HasIssues.IssueSelected(
                issues = RebookingIssue.values().asList(),
                selectedIssue = RebookingIssue.CarIsLate
            ),
            false,
            { },
            { },
            { },
            { },
            { }
        )
    }
}
