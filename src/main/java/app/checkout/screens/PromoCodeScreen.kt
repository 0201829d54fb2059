/*
 * Shows a checkout screen where the user either types and applies a promo code or sees the applied
 * code and removes it. PromoCodeScreen reads its state from CheckoutViewModel and passes the
 * model's methods down as callbacks. The entry form reports each edit and each apply back to the
 * model. The summary's remove action calls the model to clear the code. A loading animation is
 * drawn over the screen for some dialog actions.
 */
package app.checkout.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.autocomplete.GAButton
import app.autocomplete.LoadingAnimation
import app.autocomplete.bodyLargeBold
import app.autocomplete.bodyNormalBold
import app.autocomplete.detailCaption
import app.autocomplete.formField
import app.autocomplete.sectionHeader
import app.checkout.model.NavigationEvent
import com.raltatia.android.R
import app.theme.actionTextColor
import checkout.DialogAction
import com.raltatia.feature.checkout.CheckoutViewModel

/**
 * The typed text and the apply flag use rememberSaveable, so both survive recreation such as
 * rotation. Each edit updates both values, then calls onValueChanged.
 */
@Composable
internal fun AddPromoCode(error: String? = null, onValueChanged: ()-> Unit = {}, onApply: (String)-> Unit) {

        var promoCode by rememberSaveable { mutableStateOf("") }
        // This flag changes only inside onValueChange and starts false, so the button stays
        // disabled until the text is not blank. For example, "  " keeps it false and "A" makes it
        // true.
        var applyEnabled by rememberSaveable { mutableStateOf(false) }

        Column {
            formField(
                value = promoCode,
                error = error,
                hint = stringResource(R.string.promo_code_label),
                onValueChange = {
                    promoCode = it
                    applyEnabled = promoCode.isNullOrBlank().not()
                    onValueChanged()
                },

            )

            // The text is passed as typed, with no trimming, because the check above only rejects
            // blank text.
            GAButton(
                text = stringResource(R.string.promo_code_apply),
                enabled = applyEnabled,
                onClick = {onApply(promoCode) }
            )
        }

}

@Composable
fun PromoCodeScreen(model: CheckoutViewModel = viewModel(), onNavigate: (NavigationEvent) -> Unit = {}) {

    // The value from primaryTextLive is used as the applied code, and the value from
    // promoCodeErrorLiveData as its amount. Both stay null until their LiveData emits.
    val appliedPromoCode by model.primaryTextLive.observeAsState()
    val promoAmount by model.promoCodeErrorLiveData.observeAsState()
    val dialogAction by model.availabilityFlow.collectAsState()
    // With an initial value of null, no error is shown before errorFlow first emits.
    val promoCodeError by model.errorFlow.collectAsState(null)

    Box {
        Scaffold(
            topBar = {
                TopAppBar(
                    navigationIcon = {
                        IconButton(onClick = { onNavigate(NavigationEvent.Back) }) {
                            Icon(Icons.Filled.ArrowBack, contentDescription = null)
                        }
                    },
                    title = {  },
                    backgroundColor = Color.White)

            },
            content = {
                // Once a code and its amount are known the applied code is shown, otherwise the entry form
                if (!appliedPromoCode.isNullOrEmpty() && !promoAmount.isNullOrEmpty()) {
                    // The !! operators hold because both values were checked as not null and not
                    // empty on the line above.
                    RemovePromoCode(appliedPromoCode!!, promoAmount!!, {model.clearCode()})
                } else {
                    // The model is told about every keystroke. When Apply is pressed, it receives
                    // the text.
                    AddPromoCode(promoCodeError, {model.onChangePromoCodeValue()}) {
                        model.addPromoCode(it)
                    }
                }
            }

        )

        // This is declared after the Scaffold inside the Box, so the animation is drawn on top of
        // it. Only Cancel and Dismiss show it; any other value draws nothing.
        when(dialogAction) {
            is DialogAction.DialogChoice.Cancel-> LoadingAnimation()
            is DialogAction.DialogChoice.Dismiss-> LoadingAnimation()
            else -> {}
        }
    }


}

@Composable
internal fun RemovePromoCode(code: String,amount: String,onRemoveClick: ()-> Unit){
    Column(modifier = Modifier.padding(horizontal = 20.dp, vertical = 24.dp).fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            sectionHeader(stringResource(R.string.promo_code_header))
            bodyNormalBold(stringResource(R.string.promo_code_remove), color = actionTextColor, modifier = Modifier.clickable {onRemoveClick()})
        }
        Spacer(modifier = Modifier.height(20.dp))
        bodyLargeBold(code)
        Spacer(modifier = Modifier.height(12.dp))
        // The first $ is a literal character before the template. For example, amount "5.00" gives
        // "$5.00 " followed by the suffix string.
        detailCaption("$${amount} ${stringResource(R.string.promo_code_amount_suffix)}")
    }
}
