/*
 * A tap anywhere on the centred column is the only control, so the notice needs no button. The
 * retrying flag decides three things together: which text shows, whether the indicator appears,
 * and whether taps get through.
 */
package com.zenrara.core.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.components.PikLoadingIndicator
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.noRippleClickable
import com.zenrara.core.ui.R

/**
 * Full-screen offline notice. Tapping it calls onRetry; while retrying, a loading indicator shows
 * and taps do nothing.
 */
@Composable
fun NoInternetConnection(
    onRetry: () -> Unit,
    retrying: Boolean,
) {
    // The click modifier comes before padding, so the padded edge is tappable too. The retrying
    // guard stops further taps from calling onRetry again while a retry is under way.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .noRippleClickable { if (!retrying) onRetry() }
            .padding(MaterialTheme.spacing.contentSpacing),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The text switches resource with retrying: no_internet_connection while a retry runs,
        // no_internet_connection_retry otherwise.
        Text(
            text = stringResource(if (retrying) R.string.no_internet_connection else R.string.no_internet_connection_retry),
            color = MaterialTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium,
        )
        if (retrying) {
            // The indicator sits below the text, 16dp away because of the column's spacedBy
            // arrangement.
            PikLoadingIndicator(Modifier.size(24.dp))
        }
    }
}
