/*
 * Shows a full-screen welcome for prime members: an icon, a title, a two-part message and one
 * button, stacked in a centered column. The system back gesture and the button both run the same
 * close lambda. That lambda first sends the hide event to the view model and then pops the screen
 * through the navigator.
 */
package com.zenrara.home.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.R as DesignSystemR
import com.zenrara.core.designSystem.components.PikMainButton
import com.zenrara.home.HomeNavigator
import com.zenrara.home.R
import com.zenrara.home.presentation.data.HomeEvents

/**
 * Welcomes a prime member, once: leaving it (the button or back) hides it for good through
 * HomeEvents.HidePrimePopup.
 */
@Composable
fun PrimePopup(navigator: HomeNavigator, viewModel: HomeViewModel) {
    // Both exits share this one lambda so they behave the same way. The event is always sent
    // before navigateBack is called.
    val close = {
        viewModel.onEvent(HomeEvents.HidePrimePopup)
        navigator.navigateBack()
    }
    // BackHandler catches system back while this screen is in composition. Without it, back would
    // pop the screen through the default path and the view model would never get HidePrimePopup.
    androidx.activity.compose.BackHandler(onBack = close)
    // The background comes before padding in the modifier chain. Because of that, the colour fills
    // the whole screen, including the 16 dp side margins and the 32 dp top and bottom margins.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = 16.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The drawable comes from the design-system resources, but the content description comes
        // from this module's own R.
        Image(painter = painterResource(DesignSystemR.drawable.ic_prime), contentDescription = stringResource(R.string.lbl_prime))
        // The gaps below are 12, 16, 8 and 24 dp. They separate the title from the message and the
        // message from the button more widely than the two message lines from each other.
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = stringResource(R.string.welcome_to_prime),
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.titleLarge,
        )
        Spacer(modifier = Modifier.height(16.dp))
        // Only the two message texts set TextAlign.Center, so wrapped lines stay centered. The
        // title relies on the column's horizontal alignment alone.
        Text(
            text = stringResource(R.string.prime_message_title),
            color = MaterialTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelLarge,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(R.string.prime_message_subtitle),
            color = MaterialTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge,
        )
        Spacer(modifier = Modifier.height(24.dp))
        // fillMaxWidth stretches the button across the column, inside the 16 dp horizontal
        // padding.
        PikMainButton(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.lets_go),
            onClick = close,
        )
    }
}
