/*
 * Renders the checkout protection-option screen as a scaffold with a top bar, a list of protection
 * options and a continue button at the bottom. The view model supplies every piece of state:
 * options and selection come from LiveData, while the loading state and an optional dialog come
 * from flows, and each change recomposes the screen. Clicks on list items go into the view model's
 * BehaviorSubject. The back, info and continue actions go to the caller's lambdas.
 */
package app.checkout.protectionoption

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.autocomplete.GADialog
import app.autocomplete.LoadingAnimation as showLoadingAnimation
import app.autocomplete.primaryButtonRes
import app.protection.LoadState
import app.protection.ProtectionItem
import com.raltatia.android.R
import checkout.ui.protection.ProtectionOptionList
import com.raltatia.feature.checkout.ui.current.ProtectionOptionViewModel
import io.reactivex.subjects.BehaviorSubject

@Composable
fun ProtectionOptionsScreen(
    model: ProtectionOptionViewModel = viewModel(),
    onContinueClick: () -> Unit,
    onInfoIconClick: () -> Unit,
    onBackClick: () -> Unit
) {
    val options by model.options.observeAsState()
    val loadingState by model.loadingStateFlow.collectAsState()
    // The initial value true keeps the continue button enabled until the LiveData emits its first
    // value.
    val selected by model.insuranceSelected.observeAsState(true)
    // A dialog appears whenever the flow's latest value is non-null, and the null initial value
    // means no dialog on first composition.
    model.dialogState.collectAsState(null).value?.let {
        GADialog(it)
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = ProtectionOptionsComposables.titleText,
                navigationIcon = {
                    IconButton(
                        content = ProtectionOptionsComposables.backIcon,
                        onClick = onBackClick
                    )
                },
                actions = {
                    // RowScope here
                    IconButton(
                        content = ProtectionOptionsComposables.infoIcon,
                        onClick = onInfoIconClick,
                    )
                },
                backgroundColor = Color.White
            )
        },
        bottomBar = {
            Surface(
                elevation = 10.dp
            ) {
                primaryButtonRes(
                    textRes = R.string.continue_,
                    cornerRadius = 4.dp,
                    enabled = selected,
                    onClick = onContinueClick,
                    modifier = Modifier.padding(all = 20.dp)
                )
            }
        }
    ) {
        // The scaffold's inner padding keeps the content clear of the top and bottom bars.
        Box(Modifier.padding(it)) {
            ProtectionOptionsContent(
                options = options,
                onViewProtectionPlans = model::onViewPlanClick,
                onItemClickSubject = model.onItemClickSubject,
                onLinkInsurance = model::onLinkInsurance
            )
        }
    }

    // The loading animation is composed only while the state is LOADING, and the scaffold stays
    // composed either way.
    if (loadingState == LoadState.LOADING) {
        showLoadingAnimation()
    }
}
@Composable
fun ProtectionOptionsContent(
    options: List<ProtectionItem>?,
    onViewProtectionPlans: () -> Unit,
    onItemClickSubject: BehaviorSubject<ProtectionItem.ProtectionOptionBase>,
    onLinkInsurance: () -> Unit
) {
    // A null value, as before the LiveData first emits, renders nothing, while an empty list still
    // reaches ProtectionOptionList.
    if (options != null) {
        ProtectionOptionList(options, onViewProtectionPlans, onItemClickSubject, onLinkInsurance)
    }
}
