/*
 * Two composable top app bars share one setup: full width, horizontal padding from the theme's
 * content spacing, a container in the background color, an optional back icon and caller-supplied
 * actions. PikAppBar puts the title at the start, animates it when the text changes and indents it
 * while the back icon is shown. PikCenterAlignedAppBar centers a static title in a larger style.
 * Each bar draws its back icon only when showNavigationBarIcon is true, and that icon then calls
 * onNavigationIconClick when tapped.
 */
package com.zenrara.core.designSystem.components

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.R
import com.zenrara.core.designSystem.animation.PikAnimatedContent
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.noRippleClickable

@Composable
fun PikAppBar(
    modifier: Modifier = Modifier,
    showNavigationBarIcon: Boolean = false,
    title: String,
    onNavigationIconClick: () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
) {
    // The caller's modifier is chained after the fixed width and padding, so it adds to them
    // rather than replacing them.
    val baseModifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = MaterialTheme.spacing.contentSpacing)
        .then(modifier)
    val topAppBarColors = TopAppBarDefaults.topAppBarColors(
        containerColor = MaterialTheme.colorScheme.background,
        titleContentColor = MaterialTheme.colorScheme.onBackground,
    )
    // The title lambda's parameter shadows the outer title, so Text shows whichever value
    // PikAnimatedContent is animating in or out. The start padding is 6.dp only while the back
    // icon is visible and 0.dp otherwise, which separates the title from the icon.
    TopAppBar(
        title = {
            PikAnimatedContent(title) { title ->
                Text(
                    text = title,
                    modifier = Modifier
                        .animateContentSize()
                        .padding(start = 6.dp.takeIf { showNavigationBarIcon } ?: 0.dp),
                    color = MaterialTheme.colorScheme.onBackground,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleSmall,
                )
            }
        },
        modifier = baseModifier,
        navigationIcon = {
            val navigationIconModifier = Modifier
            if (showNavigationBarIcon) {
                // The icon is clipped to a circle before clickable is applied, so the click
                // indication is drawn inside that circle.
                Icon(
                    painter = painterResource(R.drawable.ic_back),
                    contentDescription = "back navigation icon",
                    modifier = navigationIconModifier
                        .clip(CircleShape)
                        .clickable {
                            onNavigationIconClick()
                        },
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
        },
        actions = actions,
        colors = topAppBarColors,
    )
}

@Composable
fun PikCenterAlignedAppBar(
    modifier: Modifier = Modifier,
    showNavigationBarIcon: Boolean = false,
    title: String,
    onNavigationIconClick: () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
) {
    val baseModifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = MaterialTheme.spacing.contentSpacing)
        .then(modifier)
    val topAppBarColors = TopAppBarDefaults.centerAlignedTopAppBarColors(
        containerColor = MaterialTheme.colorScheme.background,
        titleContentColor = MaterialTheme.colorScheme.onBackground,
    )
    // Unlike PikAppBar, the title here is not wrapped in PikAnimatedContent, gets no start padding
    // and uses titleMedium instead of titleSmall.
    CenterAlignedTopAppBar(
        title = {
            Text(
                text = title,
                color = MaterialTheme.colorScheme.onBackground,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium,
            )
        },
        modifier = baseModifier,
        navigationIcon = {
            val navigationIconModifier = Modifier
            if (showNavigationBarIcon) {
                // Clicks go through noRippleClickable instead of a circular clip plus clickable.
                // The tint is onBackground, where PikAppBar uses primary.
                Icon(
                    painter = painterResource(R.drawable.ic_back),
                    contentDescription = "back navigation icon",
                    modifier = navigationIconModifier.noRippleClickable(onClick = onNavigationIconClick),
                    tint = MaterialTheme.colorScheme.onBackground,
                )
            }
        },
        actions = actions,
        colors = topAppBarColors,
    )
}
