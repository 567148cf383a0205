package com.zenrara.payment.presentation

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.zenrara.payment.R

/**
 * Composable singletons for [AddCardActivity].
 */
internal object ComposableSingletonsAddCardActivityKt {
    /** Back icon image. */
    val lambda_1: @Composable (() -> Unit) = {
        Image(
            painter = painterResource(id = R.drawable.ic_back),
            contentDescription = "Back",
            contentScale = ContentScale.Fit
        )
    }
}
