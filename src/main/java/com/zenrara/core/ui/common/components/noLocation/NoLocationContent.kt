/*
 * A centred column holding a message and two actions. The caller's modifier is extended with
 * horizontal padding, and each action calls the caller's callback directly, with no state held
 * here.
 */
package com.zenrara.core.ui.common.components.noLocation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.components.PikMainButton
import com.zenrara.core.designSystem.components.PikTextButton
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.ui.R

/**
 * Shown when there is no location: one action asks for the location permission, the other lets
 * the user set a location by hand.
 */
@Composable
fun NoLocationContent(
    modifier: Modifier = Modifier,
    onSetLocation: () -> Unit,
    onAskForLocationPermission: () -> Unit,
) {
    // Padding is added after the caller's modifier, so any size the caller set includes the
    // padding. The 12dp gaps are centred vertically within whatever height the caller gives.
    Column(
        modifier = modifier.padding(horizontal = MaterialTheme.spacing.contentSpacing),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.msg_unable_location),
            color = MaterialTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium,
        )
        // The full-width main button is the primary action and calls onAskForLocationPermission
        // directly; how the request is made is left to the caller.
        PikMainButton(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.turn_on_location_services),
            onClick = onAskForLocationPermission,
        )
        // The lighter text button is the fallback and calls onSetLocation, which lets the user
        // pick a location by hand.
        PikTextButton(
            text = stringResource(R.string.lbl_choose_manually),
            onClick = onSetLocation,
        )
    }
}
