/*
 * Builds a Compose sign-in screen with a logo, a paged carousel of welcome illustrations and text,
 * a page indicator, and one outlined button per login provider. The entry that takes a
 * SignInAction decides what to draw, and only FacebookAction leads to the full screen. The full
 * screen builds its welcome pages once from string resources. A LaunchedEffect keyed on the
 * current page runs PagerAutoScroll, so every page change, whether swiped or automatic, restarts
 * the wait before the next advance. A button click hands the chosen provider back through
 * onProviderClick, and the screen itself keeps only pager and scroll state.
 */
package signin

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.raltatia.android.R
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.rememberPagerState
import app.autocomplete.LoadingAnimation
import app.autocomplete.spacer
import app.theme.AccentColor
import app.theme.Icon
import app.theme.BrandColors
import kotlinx.coroutines.launch
import text.TextValue
import text.boldAnnotatedString
import ui.theme.Dimens
import ui.theme.Typography

/**
 * Draws a pill-shaped outlined button of fixed 48dp height, with the provider's icon pinned to the
 * start edge and its label centered on the full width.
 */
@Composable
private fun LoginButton(
    provider: LoginProvider,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) = Button(
    onClick = onClick,
    modifier = modifier
        .height(48.dp)
        .heightIn(max = 48.dp)
        .fillMaxWidth(),
    elevation = null,
    shape = RoundedCornerShape(100.dp),
    border = BorderStroke(1.dp, BrandColors.outline),
    colors = ButtonDefaults.buttonColors(backgroundColor = BrandColors.surface),
) {
    // A full-width Box lets the icon and the text align on their own, so the label stays centered
    // on the button whatever the icon's width.
    Box(modifier = Modifier.fillMaxWidth()) {
        Icon(
            provider.iconId,
            modifier = Modifier.align(Alignment.CenterStart),
        )
        Text(
            text = stringResource(provider.stringId),
            modifier = Modifier.align(Alignment.Center),
            style = Typography.hint,
        )
    }
}

@Composable
fun SignInScreen(
    uiState: SignInAction,
    loginProviders: List<LoginProvider>,
    onProviderClick: (LoginProvider) -> Unit
) {
    // FacebookAction shows the full screen and GoogleAction shows LoadingAnimation with visible =
    // false. Any other action draws nothing.
    when (uiState) {
        // Resolves to the two-argument overload below rather than calling itself.
        SignInAction.FacebookAction -> SignInScreen(loginProviders, onProviderClick)
        SignInAction.GoogleAction -> LoadingAnimation(visible = false)
        else -> {}
    }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
fun SignInScreen(
    loginProviders: List<LoginProvider>,
    onProviderClick: (LoginProvider) -> Unit
) {
    val context = LocalContext.current
    // With no keys, remember builds the pages only on first composition, so the strings are read
    // from the context once and not again on recomposition.
    val welcomePages = remember { buildWelcomePages(context) }
    val pagerState = rememberPagerState()
    // Restarts the auto-scroll timer every time the current page changes
    LaunchedEffect(pagerState.currentPage) {
        // When currentPage changes, the effect's scope is cancelled along with this child, which
        // also stops its pending delay. For example, if the user swipes to page 2 after 5 s, the
        // old wait is dropped and a new 8 s wait starts from page 2.
        launch { PagerAutoScroll(pagerState) }
    }

    Column(
        Modifier
            .background(Color(0xFFF5F5F5))
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Fixed top gap before the logo, followed by weighted spacers that share the leftover
        // height.
        spacer(48.dp)
        Image(
            painter = painterResource(R.drawable.ic_getaround_logo),
            contentDescription = "logo",
        )

        // This spacer and the one above the buttons take equal weight, so free height is split
        // evenly and the carousel sits between logo and buttons.
        Spacer(Modifier.weight(1f))

        // The page count comes from the list size, so the lambda's page index always falls within
        // welcomePages.
        HorizontalPager(
            count = welcomePages.size,
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth(),
            state = pagerState,
            verticalAlignment = Alignment.Top,
        ) { page ->
            val welcomePage = welcomePages[page]

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                spacer(18.dp)
                // The fixed 230dp height keeps the illustration area the same on every page, so
                // the text below starts at the same offset whatever the image size.
                Box(
                    modifier = Modifier.height(230.dp)
                ) {
                    Image(
                        painterResource(welcomePage.illustrationId),
                        contentDescription = "page image $page",
                        modifier = Modifier
                            .align(Alignment.Center)
                    )
                }
                spacer(30.dp)

                // Each page type has its own text layout. Any other subtype shows only the
                // illustration.
                when (welcomePage) {
                    is TextIllustration.SingleText -> {
                        Text(
                            welcomePage.description,
                            modifier = Modifier
                                .wrapContentWidth()
                                .wrapContentHeight(),
                            color = BrandColors.text,
                            textAlign = TextAlign.Center,
                            style = Typography.headlineSmall,
                        )
                    }

                    is TextIllustration.MultipleRowText -> {
                        Column(
                            modifier = Modifier.wrapContentHeight(),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Draws one centered row per description in list order, 8dp apart. An
                            // empty list leaves only the illustration.
                            welcomePage.descriptions.forEach { description ->
                                Text(
                                    description,
                                    modifier = Modifier
                                        .wrapContentWidth(),
                                    color = BrandColors.text,
                                    textAlign = TextAlign.Center,
                                    style = Typography.headlineSmall,
                                )
                            }

                        }

                    }

                    else -> {}
                }
            }
        }
        spacer(16.dp)
        // Reads the same pagerState as the pager, so the dots follow both swipes and auto-scroll.
        HorizontalPagerIndicator(
            pagerState = pagerState,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(vertical = Dimens.contentPadding),
            activeColor = AccentColor,
            inactiveColor = BrandColors.outline
        )

        Spacer(Modifier.weight(1f))
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Draws one button per provider in list order, and an empty list shows no buttons.
            // Each click lambda captures its own provider and passes it to onProviderClick.
            loginProviders.forEach {
                LoginButton(
                    it,
                    modifier = Modifier
                        .padding(horizontal = Dimens.screenPadding)
                ) { onProviderClick(it) }
            }
        }
        spacer(16.dp)
    }
}

/**
 * Returns the three welcome pages in fixed order. Page 1 is one text joining an accent-colored
 * part to a plain part. Page 2 has three plain lines. Page 3 starts with a line alternating plain
 * and accent parts, then adds two plain lines. The context is needed only to resolve the string
 * resources.
 */
private fun buildWelcomePages(context: Context): List<TextIllustration> =
    listOf(
        TextIllustration.SingleText(
            R.drawable.illustration_welcome_guest_1,
            boldAnnotatedString(
                listOf(
                    TextValue.Color(
                        context.getString(R.string.signin_welcome_guest_description_page_1_part_1),
                        AccentColor
                    ),
                    TextValue.None(
                        context.getString(R.string.signin_welcome_guest_description_page_1_part_2)
                    )
                )
            )
        ),
        TextIllustration.MultipleRowText(
            R.drawable.illustration_welcome_guest_2,
            listOf(
                AnnotatedString(context.getString(R.string.signin_welcome_guest_description_page_2_line_1)),
                AnnotatedString(context.getString(R.string.signin_welcome_guest_description_page_2_line_2)),
                AnnotatedString(context.getString(R.string.signin_welcome_guest_description_page_2_line_3))
            )
        ),
        TextIllustration.MultipleRowText(
            R.drawable.illustration_welcome_host,
            listOf(
                boldAnnotatedString(
                    listOf(
                        TextValue.None(
                            context.getString(R.string.signin_welcome_host_description_page_line_1_part_1)
                        ),
                        TextValue.Color(
                            context.getString(R.string.signin_welcome_host_description_page_line_1_part_2),
                            AccentColor
                        ),
                        TextValue.None(
                            context.getString(R.string.signin_welcome_host_description_page_line_1_part_3)
                        ),
                        TextValue.Color(
                            context.getString(R.string.signin_welcome_host_description_page_line_1_part_4),
                            AccentColor
                        )
                    )
                ),
                AnnotatedString(context.getString(R.string.signin_welcome_host_description_page_line_2)),
                AnnotatedString(context.getString(R.string.signin_welcome_host_description_page_line_3)),
            )
        )
    )
