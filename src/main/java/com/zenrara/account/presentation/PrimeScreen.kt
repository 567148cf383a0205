/*
 * Renders the Prime membership screen: a header image with a back control, a title and message
 * that change with membership, two benefit rows, and extra actions shown only to members. The
 * first overload takes its data from `AccountViewModel` and sends back and store-list navigation
 * to `ProfileNavigator`. The second overload receives a plain `AccountViewState` and callbacks, so
 * it holds no state of its own. In the second overload, `viewState.isPrime` chooses between member
 * and guest strings and decides whether the bottom actions appear.
 */
package com.zenrara.account.presentation

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.zenrara.account.presentation.data.AccountViewState
import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.designSystem.components.PikClickableText
import com.zenrara.core.designSystem.components.PikDivider
import com.zenrara.core.designSystem.components.PikTextButton
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.core.utilities.openUrl
import com.zenrara.profile.ProfileNavigator
import com.zenrara.profile.R

@Composable
fun PrimeScreen(
    navigator: ProfileNavigator,
    viewModel: AccountViewModel,
) {
    // `collectAsState` turns the account flow into Compose state, so this screen recomposes on
    // each new emission. A default-constructed `AccountViewState` is rendered until the first
    // value arrives.
    val viewState = viewModel.accountViewState.collectAsState(initial = AccountViewState()).value
    // Forwards to the stateless overload. Back uses a method reference, and "explore stores" is
    // wrapped in a lambda that opens the store list.
    PrimeScreen(
        viewState = viewState,
        onBackPressed = navigator::navigateBack,
        onExploreStoresClicked = { navigator.navigateToStoreList() },
    )
}

@Composable
fun PrimeScreen(
    viewState: AccountViewState,
    onBackPressed: () -> Unit,
    onExploreStoresClicked: () -> Unit,
) {
    // The cast throws if the composable is hosted anywhere other than an `Activity`, so it must
    // live in an activity. The context is used only by the two `openUrl` calls below.
    val context = LocalContext.current as Activity
    val primeGradientColors: List<Color> = listOf(Color(0xFF8034DB), Color(0xFFA982D8))
    // A two-stop linear gradient that runs from the top-left corner to the bottom-right. It is
    // used only for the Prime label's text brush, and it is rebuilt on every recomposition.
    val primeGradientBrush: Brush = Brush.linearGradient(primeGradientColors)
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .navigationBarsPadding()
    ) {
        // Everything, including the back icon, sits in one vertically scrolling column, so the
        // icon scrolls away with the header image.
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            // This `Box` draws the icon on top of the full-width image rather than below it.
            Box {

                LoadImage(
                    modifier = Modifier.fillMaxWidth(),
                    model = com.zenrara.core.designSystem.R.drawable.img_prime
                )

                // `statusBarsPadding` keeps the icon clear of the status bar, because the image
                // above is drawn edge to edge behind it.
                Icon(
                    modifier = Modifier
                        .statusBarsPadding()
                        .align(Alignment.TopStart)
                        .padding(16.dp)
                        // Back click without a ripple indication
                        .composed {
                            // `composed` gives each use of this modifier its own remembered
                            // interaction source, which lasts across recompositions. The empty
                            // `onLongClick` means a long press does nothing instead of triggering
                            // back.
                            val interactionSource = remember { MutableInteractionSource() }
                            combinedClickable(
                                interactionSource = interactionSource,
                                indication = null,
                                onLongClick = {},
                                onClick = { onBackPressed() },
                            )
                        },
                    painter = painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_back),
                    contentDescription = "",
                    tint = MaterialTheme.colorScheme.onBackground
                )
            }

            // The -80dp offset moves the content up so it overlaps the bottom of the header image.
            // Offset changes only where the content is placed, not its measured size, so an empty
            // 80dp band is left at the end of the scroll area.
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .offset(y = -(80).dp)
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {

                Spacer(modifier = Modifier.height(12.dp))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.Top,
                ) {

                    // Both texts use `alignByBaseline`, so their baselines line up even though the
                    // row asks for top alignment. The line reads as either the welcome or the join
                    // wording, followed by the Prime label.
                    Text(
                        modifier = Modifier.alignByBaseline(),
                        text = if (viewState.isPrime) stringResource(R.string.welcome_to_prime)
                        else stringResource(R.string.join_prime),
                        style = MaterialTheme.typography.titleLarge,
                        color = MaterialTheme.colorScheme.onBackground,
                    )
                    // No colour is passed here, because the `brush` inside the style paints the
                    // gradient fill.
                    Text(
                        modifier = Modifier.alignByBaseline(),
                        text = stringResource(R.string.lbl_prime),
                        style = MaterialTheme.typography.titleLarge.copy(brush = primeGradientBrush),
                    )

                }

                Spacer(modifier = Modifier.height(12.dp))
                // The headline message switches between its member and guest versions using the
                // same `isPrime` flag as the title.
                Text(
                    text = if (viewState.isPrime) stringResource(R.string.prime_message_title)
                    else stringResource(R.string.prime_message_title_guest),
                    style = MaterialTheme.typography.bodyLarge,
                    textAlign = TextAlign.Center,
                    color = MaterialTheme.colorScheme.onBackground
                )

                // The highlighted app name inside the subtitle opens a fixed link through
                // `openUrl`, which needs the `Activity` context taken above.
                PikClickableText(
                    text = if (viewState.isPrime) stringResource(R.string.prime_message_subtitle)
                    else stringResource(R.string.prime_message_subtitle_guest),
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.bodyLarge,
                    highlightText = stringResource(R.string.fendevik_app),
                    highlightColor = MaterialTheme.colorScheme.negativeContent,
                    textAlign = TextAlign.Center,
                    onClick = { openUrl("https://app-link.example/", context) })

                Spacer(modifier = Modifier.height(32.dp))

                // This is the first benefit row, with a bold title over a muted message. The
                // partners row below uses the same structure.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Column() {
                        Text(
                            text = stringResource(R.string.prime_free_delivery_title),
                            style = MaterialTheme.typography.labelLarge,
                            color = MaterialTheme.colorScheme.onBackground,
                        )
                        Text(
                            text = stringResource(R.string.prime_free_delivery_message),
                            style = MaterialTheme.typography.bodyLarge,
                            color = MaterialTheme.colorScheme.outline,
                        )
                    }
                }

                Spacer(modifier = Modifier.height(12.dp))
                // This divider is set to 0.5dp, while the lower divider uses `PikDivider`'s
                // default thickness.
                PikDivider(thickness = 0.5.dp)
                Spacer(modifier = Modifier.height(12.dp))

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Column() {
                        Text(
                            text = stringResource(R.string.prime_partners_title),
                            style = MaterialTheme.typography.labelLarge,
                            color = MaterialTheme.colorScheme.onBackground,
                        )

                        Text(
                            text = stringResource(R.string.prime_partners_message),
                            style = MaterialTheme.typography.bodyLarge,
                            color = MaterialTheme.colorScheme.outline,
                        )
                    }
                }
                Spacer(modifier = Modifier.height(12.dp))
                PikDivider()

                Spacer(modifier = Modifier.weight(1f))
                // Guests get no bottom actions at all. Only members see the explore-partners
                // button and the manage text.
                if (viewState.isPrime) {

                    // The button's label style is `labelLarge` with an underline added, so it
                    // looks like a link. Tapping it calls the store-list callback.
                    PikTextButton(
                        text = stringResource(R.string.prime_explore_partners),
                        onClick = { onExploreStoresClicked() },
                        textStyle = MaterialTheme.typography.labelLarge.copy(
                            textDecoration = TextDecoration.Underline,
                        ))
                    Spacer(modifier = Modifier.height(32.dp))

                    // The manage text highlights the same app name as the subtitle and opens the
                    // same link.
                    PikClickableText(
                        text = stringResource(R.string.prime_manage),
                        color = MaterialTheme.colorScheme.outline,
                        style = MaterialTheme.typography.bodyMedium,
                        highlightText = stringResource(R.string.fendevik_app),
                        highlightColor = MaterialTheme.colorScheme.negativeContent,
                        textAlign = TextAlign.Center,
                        onClick = { openUrl("https://app-link.example/", context) })
                }
            }
        }
    }
}
