/*
 * Shows the current map address in a rounded pill: a short line and a full line, each omitted when
 * blank, with an optional loading indicator before them and an optional save action after them.
 * The row measures its own content height after the inner padding and stores it in indicatorSize.
 * That value sizes the indicator on the next composition, so the spinner matches the height of the
 * text block. Apart from that measured size, everything shown comes from the five parameters.
 */
package com.zenrara.core.ui.common.components.map

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zenrara.core.designSystem.components.PikLoadingIndicator
import com.zenrara.core.designSystem.theme.bodyExtraSmall
import com.zenrara.core.designSystem.utils.noRippleClickable
import com.zenrara.core.ui.R

@Composable
fun CurrentMapAddress(
    fullAddressText: String,
    shortAddressText: String,
    isLoading: Boolean,
    showSaveButton: Boolean,
    onSaveClick: () -> Unit,
) {
    val density = LocalDensity.current
    // Starts at zero, so on the first frame a loading indicator has no size until onSizeChanged
    // reports the row height and triggers recomposition.
    var indicatorSize by remember { mutableStateOf(0.dp) }

    // animateContentSize comes first in the chain so the pill's size changes, such as the spinner
    // or save button appearing, animate instead of jumping.
    val boxModifier = Modifier
        .animateContentSize()
        .fillMaxWidth()
        .padding(horizontal = 16.dp)
        .clip(RoundedCornerShape(48.dp))
        .background(MaterialTheme.colorScheme.background)
        .padding(
            horizontal = 16.dp,
            vertical = 10.dp,
        )
        // The loading indicator is sized to the content height of the row
        .onSizeChanged {
            // Converts the measured pixel height to dp with the current density; for example, 96
            // px at density 2 gives 48.dp.
            indicatorSize = with(density) { it.height.toDp() }
        }

    Row(
        modifier = boxModifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (isLoading) {
            PikLoadingIndicator(modifier = Modifier.size(indicatorSize))
        }
        // Kept outside the isLoading check, so the text keeps an 8.dp gap from the start edge
        // whether or not the spinner shows.
        Spacer(modifier = Modifier.width(8.dp))
        // The weight gives this column all the width left over by the spinner and save button,
        // which pushes the button to the end edge.
        Column(modifier = Modifier.weight(1f)) {
            if (shortAddressText.isNotBlank()) {
                Text(
                    text = shortAddressText,
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.labelLarge,
                )
            }
            if (fullAddressText.isNotBlank()) {
                Text(
                    text = fullAddressText,
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.bodyExtraSmall,
                )
            }
        }

        // The save control is a small pill tinted with the primary color at 10% alpha, and it runs
        // onSaveClick without a ripple.
        if (showSaveButton) {
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(48.dp))
                    .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.10f))
                    .padding(horizontal = 8.dp, vertical = 8.dp)
                    .noRippleClickable(onClick = onSaveClick),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.save_with_plus_icon),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
    }
}
