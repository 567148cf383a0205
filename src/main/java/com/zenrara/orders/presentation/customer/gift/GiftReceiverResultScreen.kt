/*
 * Shows the result of a gift recipient's accept or reject choice as a full-screen column with an
 * emoji, a title and a subtitle. All three are picked from the single isAccepted flag, and the
 * accepted title also fills in deliveryDate through a format string resource. After a fixed pause,
 * a LaunchedEffect calls the navigator, so the screen leaves on its own without any user input.
 */
package com.zenrara.orders.presentation.customer.gift

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.core.designSystem.theme.positiveContent
import com.zenrara.orders.R
import com.zenrara.orders.presentation.customer.OrderNavigator
import kotlinx.coroutines.delay

@Composable
fun GiftReceiverResultScreen(
    navigator: OrderNavigator,
    isAccepted: Boolean,
    deliveryDate: String? = null
) {
    val emoji = if (isAccepted) "✅" else "❌"
    // The emoji text is tinted with the theme's positiveContent or negativeContent colors, which
    // follow the same flag as the emoji.
    val emojiColor = if (isAccepted) MaterialTheme.colorScheme.positiveContent else MaterialTheme.colorScheme.negativeContent
    val title = if (isAccepted) {
        // The delivery date chosen is read only on the accepted branch; a null date is passed
        // as an empty string.
        stringResource(R.string.lbl_gift_recipient_title_accepted, deliveryDate.orEmpty())
    } else {
        stringResource(R.string.lbl_gift_recipient_title_rejected)
    }
    val subtitle = if (isAccepted) {
        stringResource(R.string.lbl_gift_recipient_subtitle_success)
    } else {
        stringResource(R.string.lbl_gift_recipient_subtitle_rejected)
    }

    // statusBarsPadding keeps the top-aligned content below the status bar, since the background
    // fills the whole screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = emoji,
            color = emojiColor,
            fontSize = 60.sp,
        )

        Spacer(modifier = Modifier.height(24.dp))

        Text(
            text = title,
            color = MaterialTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelLarge
        )

        Spacer(modifier = Modifier.height(32.dp))

        Text(
            text = subtitle,
            color = MaterialTheme.colorScheme.onBackground, 
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelLarge
        )
    }

    // Return to the gift receiver screen after a short pause
    LaunchedEffect(Unit) {
        // The effect is keyed on Unit, so it starts once when the screen enters composition and is
        // not restarted if isAccepted changes. If the screen leaves composition before the 5000 ms
        // have passed, the coroutine is cancelled and navigateBackToGiftReceiver is never called.
        delay(5000L)
        navigator.navigateBackToGiftReceiver()
    }
}
