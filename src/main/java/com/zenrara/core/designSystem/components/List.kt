/*
 * Provides the footer states a Compose list shows while loading more items or after a load fails.
 * The error state stacks a centred title above an underlined retry link, and both call the
 * caller's onRetry when tapped. The loading state centres a fixed-size loading indicator across
 * the full width, and ListProgressIndicator simply forwards to it.
 */
package com.zenrara.core.designSystem.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.R
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.noRippleClickable

@Composable
fun ListErrorIndicator(modifier: Modifier = Modifier,
                       onRetry:()->Unit,
) {
    // The caller's modifier is applied first, so full width and the theme's content padding are
    // added on top of it, with a 16dp gap between the two texts.
    Column(verticalArrangement = Arrangement.spacedBy(16.dp),
           horizontalAlignment = Alignment.CenterHorizontally, modifier = modifier.fillMaxWidth()
               .padding(MaterialTheme.spacing.contentSpacing)) {
        // The title is wired to the same onRetry as the link, so tapping anywhere on the message
        // retries.
        Text(text= stringResource(R.string.lbl_error_view_title),
             modifier = Modifier.noRippleClickable(onClick = onRetry),
             color = MaterialTheme.colorScheme.onBackground,
             textAlign = TextAlign.Center,
             style = MaterialTheme.typography.labelLarge)
        // Primary colour plus underline styles this text as the link.
        Text(text = stringResource( R.string.lbl_retry),
             modifier = Modifier.noRippleClickable(onClick = onRetry),
             color = MaterialTheme.colorScheme.primary,
             textDecoration = TextDecoration.Underline,
             textAlign = TextAlign.Center,
             style = MaterialTheme.typography.labelMedium
        )
    }
}

/**
 * Loading state for a list: a loading indicator centred across the full width.
 */
@Composable
fun ListLoadingIndicator(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(MaterialTheme.spacing.contentSpacing),
        contentAlignment = Alignment.Center,
    ) {
        // The indicator keeps a fixed 24dp size however wide the box becomes.
        PikLoadingIndicator(Modifier.size(24.dp))
    }
}

/**
 * The same as [ListLoadingIndicator].
 */
@Composable
fun ListProgressIndicator(modifier: Modifier = Modifier) = ListLoadingIndicator(modifier)
