/*
 * Defines the app's text styles as fixed size-and-weight TextStyles, and a family of composables
 * that draw text in each style. Every public function ends in the private StyledText, which
 * forwards to Material Text. The overloads differ only in where the text comes from: a String, a
 * @StringRes id resolved with stringResource, or optional id or String parameters that fall back
 * to an empty string. String overloads accept a style that replaces the named default as a whole.
 * The capitalised functions and the TextComponents object draw with the same TextStyles.
 */
package app.autocomplete

import androidx.annotation.StringRes
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import app.theme.BrandColors

/** The app's text styles by name: body, title, header, caption and label text. */
object TextStyles {
    /**
     * The 14.sp body styles step through Normal, SemiBold and Bold. Only bodyNormalSubdued and
     * bodyNormalPurple set a colour; the rest take the color argument or Text's default.
     */
    val bodyNormal = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Normal)
    /**
     * SemiBold is the weight every Emphasized name uses, at 12, 14 and 16.sp.
     */
    val bodyNormalEmphasized = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    val bodyNormalBold = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Bold)
    /**
     * The mutedText colour stays while the composable's color argument is Color.Unspecified; any
     * specified color replaces it.
     */
    val bodyNormalSubdued = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Normal, color = BrandColors.mutedText)
    /**
     * Differs from bodyNormal only in its BrandColors.primary colour.
     */
    val bodyNormalPurple = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Normal, color = BrandColors.primary)
    /**
     * The 16.sp set repeats the body weights, but has no subdued or coloured form.
     */
    val bodyLarge = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Normal)
    val bodyLargeEmphasized = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    val bodyLargeBold = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold)
    /**
     * Same size and weight as bodyLargeBold, so the two draw alike.
     */
    val titleSmall = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold)
    /**
     * SemiBold at 20.sp, while systemHeader at the same size is Bold.
     */
    val titleNormal = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
    val titleLarge = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Bold)
    /**
     * 18.sp appears in no other style here.
     */
    val sectionHeader = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Bold)
    /**
     * Same values as bodyNormalBold.
     */
    val sectionHeaderSmall = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Bold)
    val systemHeader = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold)
    /**
     * detailCaption and labelRegular hold identical values: 12.sp and Normal weight.
     */
    val detailCaption = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Normal)
    val labelRegular = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Normal)
    val labelBold = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Bold)
    val labelEmphasized = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    /**
     * The smallest style at 10.sp, and the only one with Medium weight.
     */
    val overline = TextStyle(fontSize = 10.sp, fontWeight = FontWeight.Medium)
}

/**
 * The only call to Text in the file, so a change here reaches every text composable. Compose lets
 * a specified color win over the style's colour, which is why callers default to
 * Color.Unspecified.
 */
@Composable
private fun StyledText(
    text: String,
    style: TextStyle,
    modifier: Modifier,
    color: Color,
    textAlign: TextAlign?,
    overflow: TextOverflow,
    maxLines: Int,
    textDecoration: TextDecoration?,
) = Text(
    text = text,
    modifier = modifier,
    color = color,
    textAlign = textAlign,
    overflow = overflow,
    maxLines = maxLines,
    textDecoration = textDecoration,
    style = style,
)

/**
 * Returns the string for the first non-null id, or "" when every id is null. For example,
 * textOf(null, a, b) resolves a and never looks at b.
 */
@Composable
private fun textOf(vararg ids: Int?): String = ids.firstOrNull { it != null }?.let { stringResource(it) } ?: ""

/**
 * A non-null style replaces TextStyles.bodyNormal whole rather than merging, so a style that sets
 * only a colour also loses this 14.sp Normal setting.
 */
@Composable
fun bodyNormal(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
    style: TextStyle? = null,
) = StyledText(text, style ?: TextStyles.bodyNormal, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * The id overloads take no style argument. The text is looked up through stringResource on each
 * composition.
 */
@Composable
fun bodyNormal(
    @StringRes text: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
) = StyledText(stringResource(text), TextStyles.bodyNormal, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * With every parameter defaulted, a call to bodyNormal() resolves to this form and draws an empty
 * string. A non-null stringResId shows that resource's text.
 */
@Composable
fun bodyNormal(
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
    @StringRes stringResId: Int? = null,
) = StyledText(textOf(stringResId), TextStyles.bodyNormal, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * Same shape as bodyNormal: a given style takes the place of bodyNormalEmphasized.
 */
@Composable
fun bodyNormalEmphasized(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
    style: TextStyle? = null,
) = StyledText(text, style ?: TextStyles.bodyNormalEmphasized, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * An id that is not a string resource makes stringResource throw during composition.
 */
@Composable
fun bodyNormalEmphasized(
    @StringRes text: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
) = StyledText(stringResource(text), TextStyles.bodyNormalEmphasized, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * Draws 14.sp Bold, the same look as sectionHeaderSmall.
 */
@Composable
fun bodyNormalBold(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
    style: TextStyle? = null,
) = StyledText(text, style ?: TextStyles.bodyNormalBold, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * The colour, alignment, overflow and line limit reach Text unchanged.
 */
@Composable
fun bodyNormalBold(
    @StringRes text: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
) = StyledText(stringResource(text), TextStyles.bodyNormalBold, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * Passing a style without its own colour drops the muted colour as well, unless a color argument
 * is also given.
 */
@Composable
fun bodyNormalSubdued(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
    style: TextStyle? = null,
) = StyledText(text, style ?: TextStyles.bodyNormalSubdued, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * Leaving color unspecified keeps the muted colour that the style carries.
 */
@Composable
fun bodyNormalSubdued(
    @StringRes text: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
) = StyledText(stringResource(text), TextStyles.bodyNormalSubdued, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * The purple comes from the style, and a specified color argument overrides it.
 */
@Composable
fun bodyNormalPurple(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
    style: TextStyle? = null,
) = StyledText(text, style ?: TextStyles.bodyNormalPurple, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * Uses the same precedence as the String form: color first, then the style's BrandColors.primary.
 */
@Composable
fun bodyNormalPurple(
    @StringRes text: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
) = StyledText(stringResource(text), TextStyles.bodyNormalPurple, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * Draws 16.sp Normal unless a style replaces it.
 */
@Composable
fun bodyLarge(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
    style: TextStyle? = null,
) = StyledText(text, style ?: TextStyles.bodyLarge, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * maxLines defaults to Int.MAX_VALUE and overflow to Clip, so long text wraps onto as many lines
 * as it needs.
 */
@Composable
fun bodyLarge(
    @StringRes text: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
) = StyledText(stringResource(text), TextStyles.bodyLarge, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * The optional id is named textRes here, not stringResId as in bodyNormal, so callers using named
 * arguments must use this name. With no arguments it draws "".
 */
@Composable
fun bodyLarge(
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
    @StringRes textRes: Int? = null,
) = StyledText(textOf(textRes), TextStyles.bodyLarge, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * A given style replaces the 16.sp SemiBold default.
 */
@Composable
fun bodyLargeEmphasized(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
    style: TextStyle? = null,
) = StyledText(text, style ?: TextStyles.bodyLargeEmphasized, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * The id is resolved once per composition, like the other id overloads.
 */
@Composable
fun bodyLargeEmphasized(
    @StringRes text: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
) = StyledText(stringResource(text), TextStyles.bodyLargeEmphasized, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * With every argument defaulted it draws an empty string. stringResId selects the text otherwise.
 */
@Composable
fun bodyLargeEmphasized(
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
    @StringRes stringResId: Int? = null,
) = StyledText(textOf(stringResId), TextStyles.bodyLargeEmphasized, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * Draws 16.sp Bold, the same values as titleSmall.
 */
@Composable
fun bodyLargeBold(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
    style: TextStyle? = null,
) = StyledText(text, style ?: TextStyles.bodyLargeBold, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * This id form has no style parameter, so its look is fixed to bodyLargeBold.
 */
@Composable
fun bodyLargeBold(
    @StringRes text: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
) = StyledText(stringResource(text), TextStyles.bodyLargeBold, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * Looks the same as bodyLargeBold. TextComponents.titleSmall draws the same style but takes no
 * color, decoration or style.
 */
@Composable
fun titleSmall(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
    style: TextStyle? = null,
) = StyledText(text, style ?: TextStyles.titleSmall, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * The id form of titleSmall. The text comes from stringResource(text).
 */
@Composable
fun titleSmall(
    @StringRes text: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
) = StyledText(stringResource(text), TextStyles.titleSmall, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * A given style replaces the 20.sp SemiBold default.
 */
@Composable
fun titleNormal(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
    style: TextStyle? = null,
) = StyledText(text, style ?: TextStyles.titleNormal, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * Draws the resource text in TextStyles.titleNormal.
 */
@Composable
fun titleNormal(
    @StringRes text: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
) = StyledText(stringResource(text), TextStyles.titleNormal, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * A non-null title wins, even when it is empty. Otherwise the text comes from the first non-null
 * of titleRes, stringResId, header and strResId, or "" when all are null. For example, title =
 * null, stringResId = s and header = h shows s, because stringResId is checked before header.
 */
@Composable
fun titleNormal(
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
    title: String? = null,
    @StringRes titleRes: Int? = null,
    @StringRes stringResId: Int? = null,
    @StringRes header: Int? = null,
    @StringRes strResId: Int? = null,
) = StyledText(title ?: textOf(titleRes, stringResId, header, strResId), TextStyles.titleNormal, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * The largest style, 24.sp Bold, unless a style replaces it.
 */
@Composable
fun titleLarge(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
    style: TextStyle? = null,
) = StyledText(text, style ?: TextStyles.titleLarge, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * The id form of titleLarge, without a style override.
 */
@Composable
fun titleLarge(
    @StringRes text: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
) = StyledText(stringResource(text), TextStyles.titleLarge, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * Draws 18.sp Bold unless a style is given.
 */
@Composable
fun sectionHeader(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
    style: TextStyle? = null,
) = StyledText(text, style ?: TextStyles.sectionHeader, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * The id form of sectionHeader.
 */
@Composable
fun sectionHeader(
    @StringRes text: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
) = StyledText(stringResource(text), TextStyles.sectionHeader, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * title is an id here, while in titleNormal it is a String. A null title draws "".
 */
@Composable
fun sectionHeader(
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
    @StringRes title: Int? = null,
) = StyledText(textOf(title), TextStyles.sectionHeader, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * Draws 14.sp Bold, the same values as bodyNormalBold.
 */
@Composable
fun sectionHeaderSmall(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
    style: TextStyle? = null,
) = StyledText(text, style ?: TextStyles.sectionHeaderSmall, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * Resolves the id, then draws it in sectionHeaderSmall.
 */
@Composable
fun sectionHeaderSmall(
    @StringRes text: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
) = StyledText(stringResource(text), TextStyles.sectionHeaderSmall, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * This defaulted form takes a String label rather than an id, so no resource is looked up. A null
 * label draws "".
 */
@Composable
fun sectionHeaderSmall(
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
    label: String? = null,
) = StyledText(label ?: "", TextStyles.sectionHeaderSmall, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * Bold at 20.sp, the bolder twin of titleNormal.
 */
@Composable
fun systemHeader(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
    style: TextStyle? = null,
) = StyledText(text, style ?: TextStyles.systemHeader, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * The id form of systemHeader.
 */
@Composable
fun systemHeader(
    @StringRes text: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
) = StyledText(stringResource(text), TextStyles.systemHeader, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * header is a String here, although titleNormal's header parameter is a string id.
 */
@Composable
fun systemHeader(
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
    header: String? = null,
) = StyledText(header ?: "", TextStyles.systemHeader, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * color comes right after modifier and textAlign after maxLines, so positional calls written for
 * bodyNormal's order do not fit this function.
 */
@Composable
fun detailCaption(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textAlign: TextAlign? = null,
    textDecoration: TextDecoration? = null,
    style: TextStyle? = null,
) = StyledText(text, style ?: TextStyles.detailCaption, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * Keeps the String form's parameter order, with color before textAlign.
 */
@Composable
fun detailCaption(
    @StringRes text: Int,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textAlign: TextAlign? = null,
    textDecoration: TextDecoration? = null,
) = StyledText(stringResource(text), TextStyles.detailCaption, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * Draws the same values as detailCaption and uses the same parameter order.
 */
@Composable
fun labelRegular(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textAlign: TextAlign? = null,
    textDecoration: TextDecoration? = null,
    style: TextStyle? = null,
) = StyledText(text, style ?: TextStyles.labelRegular, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * The id form of labelRegular, with the same parameter order.
 */
@Composable
fun labelRegular(
    @StringRes text: Int,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textAlign: TextAlign? = null,
    textDecoration: TextDecoration? = null,
) = StyledText(stringResource(text), TextStyles.labelRegular, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * Draws 12.sp Bold unless a style is given.
 */
@Composable
fun labelBold(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textAlign: TextAlign? = null,
    textDecoration: TextDecoration? = null,
    style: TextStyle? = null,
) = StyledText(text, style ?: TextStyles.labelBold, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * The id form of labelBold, with color before textAlign.
 */
@Composable
fun labelBold(
    @StringRes text: Int,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textAlign: TextAlign? = null,
    textDecoration: TextDecoration? = null,
) = StyledText(stringResource(text), TextStyles.labelBold, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * Unlike labelRegular and labelBold, textAlign comes before color here, as in the body functions.
 */
@Composable
fun labelEmphasized(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
    style: TextStyle? = null,
) = StyledText(text, style ?: TextStyles.labelEmphasized, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * The id form of labelEmphasized, in the body parameter order.
 */
@Composable
fun labelEmphasized(
    @StringRes text: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
) = StyledText(stringResource(text), TextStyles.labelEmphasized, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * The colour parameter is named textColor, so a named color argument does not match this function.
 */
@Composable
fun overline(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    textColor: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
    style: TextStyle? = null,
) = StyledText(text, style ?: TextStyles.overline, modifier, textColor, textAlign, overflow, maxLines, textDecoration)

/**
 * The id form of overline, also with textColor.
 */
@Composable
fun overline(
    @StringRes text: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    textColor: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
) = StyledText(stringResource(text), TextStyles.overline, modifier, textColor, textAlign, overflow, maxLines, textDecoration)

/**
 * Takes the same arguments as bodyNormal(text: String) and draws the same way. Only some styles
 * have a capitalised form.
 */
@Composable
fun BodyNormal(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
    style: TextStyle? = null,
) = StyledText(text, style ?: TextStyles.bodyNormal, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * Matches bodyNormal's id form.
 */
@Composable
fun BodyNormal(
    @StringRes text: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
) = StyledText(stringResource(text), TextStyles.bodyNormal, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * Matches titleNormal(text: String), including the style override.
 */
@Composable
fun TitleNormal(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
    style: TextStyle? = null,
) = StyledText(text, style ?: TextStyles.titleNormal, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * Matches titleNormal's id form.
 */
@Composable
fun TitleNormal(
    @StringRes text: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
) = StyledText(stringResource(text), TextStyles.titleNormal, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * The optional id is named textId, and there is no String fallback, unlike the many-named
 * titleNormal. With no arguments it draws "".
 */
@Composable
fun TitleNormal(
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
    @StringRes textId: Int? = null,
) = StyledText(textOf(textId), TextStyles.titleNormal, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * Keeps detailCaption's order, with color before textAlign.
 */
@Composable
fun DetailCaption(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textAlign: TextAlign? = null,
    textDecoration: TextDecoration? = null,
    style: TextStyle? = null,
) = StyledText(text, style ?: TextStyles.detailCaption, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * The id form, also with color before textAlign.
 */
@Composable
fun DetailCaption(
    @StringRes text: Int,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textAlign: TextAlign? = null,
    textDecoration: TextDecoration? = null,
) = StyledText(stringResource(text), TextStyles.detailCaption, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * Matches bodyNormalEmphasized with a String.
 */
@Composable
fun BodyNormalEmphasized(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
    style: TextStyle? = null,
) = StyledText(text, style ?: TextStyles.bodyNormalEmphasized, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * Matches bodyNormalEmphasized's id form.
 */
@Composable
fun BodyNormalEmphasized(
    @StringRes text: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
) = StyledText(stringResource(text), TextStyles.bodyNormalEmphasized, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * Matches bodyLargeEmphasized with a String, including the style override.
 */
@Composable
fun BodyLargeEmphasized(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
    style: TextStyle? = null,
) = StyledText(text, style ?: TextStyles.bodyLargeEmphasized, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * Matches bodyLargeEmphasized's id form.
 */
@Composable
fun BodyLargeEmphasized(
    @StringRes text: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
) = StyledText(stringResource(text), TextStyles.bodyLargeEmphasized, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * Matches bodyLarge(text: String).
 */
@Composable
fun BodyLarge(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
    style: TextStyle? = null,
) = StyledText(text, style ?: TextStyles.bodyLarge, modifier, color, textAlign, overflow, maxLines, textDecoration)

/**
 * Matches bodyLarge's id form, with no style override.
 */
@Composable
fun BodyLarge(
    @StringRes text: Int,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textDecoration: TextDecoration? = null,
) = StyledText(stringResource(text), TextStyles.bodyLarge, modifier, color, textAlign, overflow, maxLines, textDecoration)


/** The text composables that screens call through the object's name. */
object TextComponents {
    // The members call StyledText directly, so names shared with top-level functions do not call
    // those functions or themselves. Colour is Color.Unspecified and there is no decoration.
    @Composable
    fun titleSmall(
        text: String,
        modifier: Modifier = Modifier,
        textAlign: TextAlign? = null,
        overflow: TextOverflow = TextOverflow.Clip,
        maxLines: Int = Int.MAX_VALUE,
    ) = StyledText(text, TextStyles.titleSmall, modifier, Color.Unspecified, textAlign, overflow, maxLines, null)

    // Only the text, modifier and alignment can be set. Overflow is Clip with no line limit.
    @Composable
    fun detailCaption(
        text: String,
        modifier: Modifier = Modifier,
        textAlign: TextAlign? = null,
    ) = StyledText(text, TextStyles.detailCaption, modifier, Color.Unspecified, textAlign, TextOverflow.Clip, Int.MAX_VALUE, null)

    // Draws the same 14.sp SemiBold as the top-level bodyNormalEmphasized, without colour, line or
    // style options.
    @Composable
    fun bodyNormalEmphasized(
        text: String,
        modifier: Modifier = Modifier,
        textAlign: TextAlign? = null,
    ) = StyledText(text, TextStyles.bodyNormalEmphasized, modifier, Color.Unspecified, textAlign, TextOverflow.Clip, Int.MAX_VALUE, null)
}
