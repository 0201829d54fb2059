/*
 * Renders one selectable protection-plan row for checkout. ProtectionPlanOption turns a plan model
 * into display values: the plan name, a callout chip chosen by type, a dollar price, a
 * roadside-assistance sticker and a caption. It then picks a body, which is either the detailed
 * body or a red warning when the standard plan is the selected one. ProtectionPlanOptionContainer
 * wraps that body with a radio button. Only while the row is selected does it add the
 * save-as-default checkbox for premium plans and a clickable choose-a-different-plan link. None of
 * these composables keeps state: selection and the checkbox value arrive as parameters, and every
 * change goes back out through callbacks.
 */
package checkout.protection

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.Checkbox
import androidx.compose.material.Icon
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import app.autocomplete.BodyLargeEmphasized
import app.autocomplete.BodyNormal
import app.autocomplete.BodyNormalEmphasized
import app.autocomplete.DetailCaption
import app.carcard.IconResources
import app.checkout.model.ProtectionPlanModel
import app.theme.AccentColor as accentColor
import app.theme.secondaryTextColor
import com.raltatia.api_getaround.model.ProtectionPlanType
import ui.theme.Typography

/**
 * Colors for the premium callout chip: background fills the chip Surface and color tints its text,
 * as read in DetailedProtectionPlanOptionBody.
 */
val premiumStyle = TextStyle(
    color = Color(0xFFB01AA7),
    background = Color(0xFFF7E8F6),
)

/**
 * Same role as premiumStyle, for the plus plan's callout chip.
 */
private val plusStyle = TextStyle(
    color = Color(0xFF2EA2EA),
    background = Color(0xFFEAF6FD),
)

@Composable
private fun ChooseADifferentPlanExpander(modifier: Modifier = Modifier) {
    // Builds the label text followed by an inline slot; the id given to appendInlineContent must
    // equal the key in inlineContent below, or the arrow icon is not drawn.
    val choiceSelectorTextId = AnnotatedString.Builder().apply {
        append(stringResource(IconResources.choose_a_different_plan))
        appendInlineContent("inlineContent")
    }.toAnnotatedString()

    // The placeholder reserves a 1em square centered on the text line, so the arrow scales with
    // the label's font size.
    val inlineContent = mapOf(
        Pair(
            "inlineContent",
            InlineTextContent(
                placeholder = Placeholder(
                    width = 1.em,
                    height = 1.em,
                    placeholderVerticalAlign = PlaceholderVerticalAlign.Center,
                ),
                children = {
                    Icon(imageVector = Icons.Filled.KeyboardArrowDown, contentDescription = null)
                },
            ),
        ),
    )

    // The merge keeps the labelLargeAccent typography but forces accentColor as the text color.
    BasicText(
        text = choiceSelectorTextId,
        modifier = modifier.testTag("Expander"),
        style = Typography.labelLargeAccent.merge(TextStyle(color = accentColor)),
        inlineContent = inlineContent,
    )
}

@Composable
internal fun DetailedProtectionPlanOptionBody(
    title: String,
    callout: Callout?,
    subtitle: String,
    subtext: String?,
    caption: String
) {
    // alignByBaseline on all three children lines up the title, chip and price on one text
    // baseline even though their text styles differ.
    Row {
        BodyLargeEmphasized(
            text = title,
            modifier = Modifier.alignByBaseline().padding(end = 8.dp),
        )

        // With no callout, the title is followed directly by the price.
        callout?.let {
            val backgroundColor = it.style.background

            Surface(
                modifier = Modifier.alignByBaseline(),
                shape = RoundedCornerShape(4.dp),
                color = backgroundColor,
            ) {
                BodyNormal(
                    text = it.text,
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp).background(Color.Transparent),
                    color = it.style.color,
                )
            }
        }

        // fillMaxWidth takes the space left in the row, and TextAlign.End pushes the price to the
        // right edge.
        BodyNormalEmphasized(
            text = subtitle,
            modifier = Modifier.alignByBaseline().fillMaxWidth(),
            textAlign = TextAlign.End,
        )
    }

    // Shown only when a sticker string is passed; ProtectionPlanOption passes one only for plans
    // that include roadside assistance.
    subtext?.let {
        BodyNormalEmphasized(
            text = it,
        )
    }

    DetailCaption(
        text = caption,
        color = secondaryTextColor,
    )
}


@Composable
fun ProtectionPlanOption(
    option: ProtectionPlanModel?,
    selected: Boolean,
    saveAsDefault: Boolean,
    onClick: () -> Unit = {},
    onExpanderClick: () -> Unit = {},
    onSaveAsDefaultChanged: (Boolean) -> Unit = {}
) {
    // A null model renders nothing, so no row appears at all.
    option?.let {
        val subtitle = it.labelText ?: ""

        // The chip is chosen by comparing the model's type with each enum's getaroundValue; any
        // other type, including standard, gets no chip.
        val radioOption: Callout? = when {
            it.type == ProtectionPlanType.PREMIUM.getaroundValue ->
                Callout(premiumStyle, stringResource(IconResources.premium_plan_callout))
            it.type == ProtectionPlanType.PLUS.getaroundValue ->
                Callout(plusStyle, stringResource(IconResources.plus_plan_callout))
            else -> null
        }

        // The leading dollar sign is literal, so a total that prints as 25 yields the text $25.
        val price = "$${it.total}"
        // Compared with == true, so a null includesRoadsideAssistance counts as false and no
        // sticker is shown.
        val sticker = if (it.includesRoadsideAssistance == true) stringResource(IconResources.protection_plan_label) else null
        val description = it.subtextLabelText ?: ""

        // Only a selected standard plan is highlighted; selected premium or plus plans and an
        // unselected standard plan keep the detailed body.
        val planHighlighted = selected && (it.type == ProtectionPlanType.STANDARD.getaroundValue)
        val isPremium = it.matchesPlanType(ProtectionPlanType.PREMIUM)
        // The raw type string, which the container uses only to build the radio button's test tag.
        val subtitlePlan = it.type

        // The body is picked here as a lambda, so the container renders whatever it receives
        // without knowing about plan types.
        val bodyAndPlaceholder: @Composable () -> Unit = if (planHighlighted) {
            { ProtectionPlanWarningOption() }
        } else {
            {
                DetailedProtectionPlanOptionBody(
                    title = subtitle,
                    callout = radioOption,
                    subtitle = price,
                    subtext = sticker,
                    caption = description,
                )
            }
        }

        ProtectionPlanOptionContainer(
            selected = selected,
            saveAsDefault = saveAsDefault,
            isPremium = isPremium,
            isHighlighted = planHighlighted,
            content = bodyAndPlaceholder,
            subtitle = subtitlePlan,
            onClick = onClick,
            onExpanderClick = onExpanderClick,
            onSaveAsDefaultChanged = onSaveAsDefaultChanged
        )
    }
}

@Composable
fun ProtectionPlanOptionContainer(
    selected: Boolean,
    saveAsDefault: Boolean,
    isPremium: Boolean,
    isHighlighted: Boolean,
    subtitle: String? = null,
    content: @Composable () -> Unit,
    onClick: () -> Unit = {},
    onExpanderClick: () -> Unit = {},
    onSaveAsDefaultChanged: (Boolean) -> Unit = {}
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
    ) {

        // The red selection color matches the red warning body shown in the highlighted case.
        val radioButtonColors = RadioButtonDefaults.colors(
            selectedColor = if (isHighlighted) Color.Red else accentColor,
        )

        RadioButton(
            selected = selected,
            onClick = onClick,
            modifier = Modifier.testTag("$subtitle.RadioButton"),
            colors = radioButtonColors,
        )

        Column(
            modifier = Modifier.padding(start = 8.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            content()

            // Extra controls appear only under the selected row: premium rows get the checkbox
            // first, and every selected row then gets the expander.
            if (selected) {
                if(isPremium) {
                    SaveAsDefaultPlan(saveAsDefault) { onSaveAsDefaultChanged(it) }
                }
                // Click handling comes from the modifier built here; the expander composable
                // itself has no click logic.
                ChooseADifferentPlanExpander(
                    modifier = Modifier.clickable { onExpanderClick() }.testTag("Expander")
                )
            }
        }
    }
}

@Composable
fun ProtectionPlanWarningOption() {
    val textId = stringResource(IconResources.protection_plan_warning_highlight)
    val text = stringResource(IconResources.protection_plan_warning)
    // The highlighted phrase is styled separately when it occurs exactly once in the warning.
    val parts = text.split(textId)
    // For example, if the phrase appears twice, split yields three parts and the plain red text is
    // used instead.
    if (parts.size == 2) {
        val annotatedString = AnnotatedString.Builder().apply {
            append(parts[0])
            // Only the phrase gets the accent style; the rest uses labelLarge, and both are red.
            withStyle(style = Typography.labelLargeAccent.copy(color = Color.Red).toSpanStyle()) {
                append(textId)
            }
            append(parts[1])
        }.toAnnotatedString()
        Text(annotatedString, style = Typography.labelLarge, color = Color.Red)
    } else {
        BodyNormal(text = text, color = Color.Red)
    }
}

@Composable
fun SaveAsDefaultPlan(saveAsDefault: Boolean, onChanged: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // A controlled checkbox: it shows saveAsDefault and passes the toggled value to onChanged,
        // so it changes only when the caller feeds the new value back.
        Checkbox(saveAsDefault, onChanged, Modifier.padding(start = 0.dp))
        DetailCaption(IconResources.save_as_default_plan, modifier = Modifier.padding(start = 6.dp))
    }
}
