/*
 * Renders the pickup-issues rebooking screen as a gray, full-height column with a top bar above a
 * padded body. Both the bar and the body are chosen by a when over the same PickupIssuesModel.
 * HasIssues shows selectable issue rows with a Continue button, TripTooShort shows a message with
 * a Call us button, and Idle draws neither. The screen keeps no state of its own: every selection
 * and click goes up through the callbacks, so the caller must supply a new model for the view to
 * change.
 */
package com.raltatia.feature.rebooking.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.taltanix.MenuItemType
import com.raltatia.feature.rebooking.PickupIssuesModel
import com.raltatia.feature.rebooking.RebookingIssue

@Composable
fun PickUpIssueTopAppBar(
	model: PickupIssuesModel,
	onBackBtnClicked: () -> Unit,
	helpBtnClicked: (MenuItemType) -> Unit,
	showHelpMenu: Boolean = false,
){
	// HasIssues gets a bar with only a back action; TripTooShort gets the help-menu bar, whose
	// extra contact entry follows showHelpMenu, which defaults to false.
	when (model){
		is PickupIssuesModel.HasIssues -> TopAppBarNoMenu(
				onBackBtnClicked = onBackBtnClicked
			)
		is PickupIssuesModel.TripTooShort -> TopAppBarHelpMenu(
				helpBtnClicked = helpBtnClicked,
				onBackBtnClicked = onBackBtnClicked,
				showContactGetaround = showHelpMenu
			)
		// Idle draws no bar, so the column holds only the empty padded body.
		PickupIssuesModel.Idle -> {}
	}
}

@Composable
fun PickupIssuesScreen(
	model: PickupIssuesModel,
	showHelpMenu: Boolean = false,
	onIssueSelected: (RebookingIssue) -> Unit,
	onContinueClicked: () -> Unit,
	onCallUsClicked: () -> Unit,
	onBackBtnClicked: () -> Unit,
	helpBtnClicked: (MenuItemType) -> Unit
){
	Column(
		modifier = Modifier
			.background(Color(0xFFF5F5F5))
			.fillMaxHeight()
	) {
		PickUpIssueTopAppBar(
			model = model,
			onBackBtnClicked = onBackBtnClicked,
			showHelpMenu = showHelpMenu,
			helpBtnClicked = helpBtnClicked
		)
		Box(
			modifier = Modifier
				.padding(horizontal = 20.dp, vertical = 16.dp)
		) {
			when (model){
				is PickupIssuesModel.HasIssues -> {
					PickupIssuesScreenShowIssues(
						model = model,
						onIssueSelected = onIssueSelected,
						onContinueClicked = onContinueClicked
					)
				}
				is PickupIssuesModel.TripTooShort -> {
					// Only the call callback reaches this body, because back and help are handled
					// by the top bar.
					PickupIssuesScreenTooShort(onCallUsClicked = onCallUsClicked)
				}
				PickupIssuesModel.Idle -> {}
			}
		}
	}
}

@Composable
fun PickupIssuesScreenShowIssues(
	model: PickupIssuesModel.HasIssues,
	onIssueSelected: (RebookingIssue) -> Unit,
	onContinueClicked: () -> Unit
){
	Column(
		modifier = Modifier
	) {
		Spacer(modifier = Modifier.height(4.dp))
		Text(
			text = "What happened?",
			fontWeight = FontWeight.Bold
		)
		Box(
			modifier = Modifier.padding(vertical = 16.dp)
		) {
			// Continue appears only when the model is the IssueSelected subtype of HasIssues;
			// other HasIssues states show the rows with no button.
			BottomButtonScaffold(
				buttonLabel = "Continue",
				showBottomButton = model is PickupIssuesModel.HasIssues.IssueSelected,
				onClick = onContinueClicked,
				content = {
					for (issue in model.state){
						// Each entry of model.state becomes one row, and a tap reports issue.value
						// rather than the row entry, leaving the selection to the caller.
						RadioButtonRow(
							issue = issue,
							onIssueSelected = {
								onIssueSelected(issue.value)
							}
						)
					}
				}
			)
		}
	}
}

@Composable
fun PickupIssuesScreenTooShort(
	onCallUsClicked: () -> Unit
){
	Box(
		modifier = Modifier
			.padding(horizontal = 20.dp, vertical = 16.dp)
	) {
		BottomButtonScaffold(
			buttonLabel = "Call us",
			onClick = onCallUsClicked,
			content = {
				Text(text = "Your trip is too short to be rebooked.")
			}
		)
	}
}
