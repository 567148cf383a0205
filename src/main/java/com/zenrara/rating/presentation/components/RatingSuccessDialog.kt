/*
 * Shows a success message under a Lottie animation that loops forever, both centered horizontally
 * and vertically, inside a column with horizontal padding and the theme's background color.
 */
package com.zenrara.rating.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.zenrara.rating.R

@Composable
fun RatingSuccessLayout(
    modifier: Modifier,
    message: String
) {
    // The composition loads from the raw resource in the background. Until it is ready the
    // delegated value is null and LottieAnimation draws nothing. It recomposes once the
    // composition arrives.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.rating_success))
    // Padding comes before background in the chain, so the 16dp side margins are left unpainted
    // and only the inner area gets the background color.
    Column(
        modifier = modifier
            .padding(horizontal = 16.dp)
            .background(MaterialTheme.colorScheme.background)
    ) {
        // fillMaxHeight together with Center arrangement centers the animation and text vertically
        // within whatever height the caller's modifier allows.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            LottieAnimation(
                composition = composition,
                modifier = Modifier.size(140.dp),
                iterations = LottieConstants.IterateForever
            )
            Text(
                text = message,
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.primary,
                textAlign = TextAlign.Center,
            )
        }
    }
}
