/*
 * Provides one row-scoped composable lambda that lays out the localized cart_checkout label
 * followed by a forward-arrow icon.
 */
package com.zenrara.branches.presentation.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

/**
 * Inside the lambda, weight(1F) lets the text fill the row width left over after the icon. Its
 * centered alignment therefore applies across that whole span rather than only the text's natural
 * width.
 */
object `ComposableSingletons$StoreCartSheetContentKt` {
    // Content of the checkout button
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(com.zenrara.branches.R.string.cart_checkout),
            Modifier.weight(1F),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelLarge
        )
        Icon(painterResource(com.zenrara.core.designSystem.R.drawable.ic_forward_arrow_checkout), "")
    }
}
