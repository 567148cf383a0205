/*
 * Renders the account screen as one scrollable Box: a title, two rounded bordered groups of
 * settings rows, a version label, and an optional login and register block anchored to the bottom.
 * Boolean flags on the UiAccountItem decide which rows appear and whether the login block is
 * shown. The composable's only remembered state is the scroll state and the register link's
 * interaction source. Every tap goes straight to a caller-supplied lambda, so the caller owns
 * navigation and any side effects.
 */
package com.zenrara.account.presentation.components

import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import com.zenrara.account.R
import com.zenrara.account.presentation.data.UiAccountItem
import com.zenrara.core.designSystem.components.PikMainButton
import com.zenrara.core.designSystem.theme.border
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.profile.presentation.component.ProfileListItem

/**
 * Only the settings rows and the login block depend on accountItem flags. The title and version
 * label are always composed.
 */
@Composable
fun LoginLayout(
    accountItem: UiAccountItem,
    onLoginClick: () -> Unit,
    onRegisterClick: () -> Unit,
    onChangeLanguageClick: () -> Unit,
    onContactUsClick: () -> Unit,
    onAboutUsClick: () -> Unit,
) {
    // Modifier order matters here. fillMaxSize sizes the viewport before verticalScroll, and
    // statusBarsPadding comes after it, so the inset scrolls with the content instead of shrinking
    // the viewport.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .statusBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        // Declared before the login block, so the login block draws on top wherever the two
        // overlap inside the Box.
        Column(
            modifier = Modifier
                .fillMaxWidth(),
        ) {
            Spacer(
                modifier = Modifier.height(24.dp)
            )
            // The header is inset by the theme's contentSpacing, while the groups below use a
            // fixed 12.dp inset.
            Text(
                text = stringResource(R.string.bottom_nav_account),
                modifier = Modifier
                    .padding(
                        horizontal = MaterialTheme.spacing.contentSpacing
                    ),
                style = MaterialTheme.typography.titleLarge
            )
            Spacer(
                modifier = Modifier.height(16.dp)
            )
            // The border is drawn before the clip, and both use the same 8.dp radius. Row
            // backgrounds and click feedback from the children are therefore cut to the rounded
            // outline.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = 12.dp
                    )
                    .border(
                        width = .5.dp,
                        color = MaterialTheme.colorScheme.border,
                        shape = RoundedCornerShape(8.dp)
                    )
                    .clip(RoundedCornerShape(8.dp))
            ) {
                // When the flag is false, the bordered Column is still composed but holds no rows.
                if (accountItem.showChangeLanguageButton) {
                    ProfileListItem(
                        onClick = { onChangeLanguageClick() },
                        title = stringResource(R.string.lbl_change_language),
                        icon = com.zenrara.core.designSystem.R.drawable.ic_globe_outlined,
                    )
                }
            }
            Spacer(
                modifier = Modifier.height(16.dp)
            )
            // Second group. Contact and about rows are shown independently, each by its own flag,
            // in this fixed order.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = 12.dp
                    )
                    .border(
                        width = .5.dp,
                        color = MaterialTheme.colorScheme.border,
                        shape = RoundedCornerShape(8.dp)
                    )
                    .clip(RoundedCornerShape(8.dp))
            ) {
                // Each onClick wraps the callback in a new lambda instead of passing it directly
                // as onLoginClick is passed below.
                if (accountItem.showContactUsButton) {
                    ProfileListItem(
                        onClick = { onContactUsClick() },
                        title = stringResource(R.string.lbl_contact_us),
                        icon = com.zenrara.core.designSystem.R.drawable.ic_call_outlined,
                    )
                }
                if (accountItem.showAboutUsButton) {
                    ProfileListItem(
                        onClick = { onAboutUsClick() },
                        title = stringResource(R.string.lbl_about_us),
                        icon = com.zenrara.core.designSystem.R.drawable.ic_about_outlined,
                    )
                }
            }
            Spacer(
                modifier = Modifier.height(34.dp)
            )
            // A new SessionLocalImpl is created each time this Text composes. A null versionName
            // falls back to an empty format argument, so the label text is still built.
            Text(
                text = stringResource(
                    R.string.lbl_version,
                    SessionLocalImpl().versionName ?: ""
                ),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                color = MaterialTheme.colorScheme.outlineVariant,
                style = MaterialTheme.typography.bodyLarge
            )
        }

        // Anchored with BottomCenter inside the Box and lifted 56.dp from its bottom edge.
        if (accountItem.showLoginLayout) {
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 56.dp)
            ) {
                // The button's 12.dp horizontal padding matches the groups' inset, so its edges
                // line up with the bordered groups above.
                PikMainButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp),
                    text = stringResource(R.string.lbl_login),
                    contentPadding = PaddingValues(16.dp),
                    onClick = onLoginClick,
                )
                Spacer(modifier = Modifier.height(28.dp))
                // Both Texts use alignByBaseline, which lines up their text baselines in place of
                // the Row's Top alignment.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = stringResource(R.string.msg_dont_have_an_account),
                        modifier = Modifier.alignByBaseline(),
                        color = MaterialTheme.colorScheme.onBackground,
                        style = MaterialTheme.typography.labelLarge
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = stringResource(R.string.lbl_register),
                        modifier = Modifier
                            .alignByBaseline()
                            // Click without ripple feedback
                            .composed {
                                // Wrapping this in composed lets remember run inside the modifier
                                // chain. Each link instance then keeps its own
                                // MutableInteractionSource across recompositions. With indication
                                // null, no visual feedback is drawn. The empty onLongClick makes a
                                // long press do nothing, while a normal tap invokes
                                // onRegisterClick.
                                combinedClickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    onLongClick = {},
                                    onClick = { onRegisterClick.invoke() },
                                )
                            },
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelLarge.copy(
                            textDecoration = TextDecoration.Underline
                        )
                    )
                }
            }
        }
    }
}
