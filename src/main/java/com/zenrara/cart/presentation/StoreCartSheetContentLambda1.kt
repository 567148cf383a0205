/*
 * Supplies the inner content of a checkout button: a centered label that takes all spare width
 * through weight(1f), then a forward arrow icon at the end.
 */
package com.zenrara.cart.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.zenrara.cart.R

/**
 * The RowScope receiver is what makes Modifier.weight available, so this lambda can only run as
 * the content of a Row.
 */
private val storeCartSheetContentLambda1: @Composable RowScope.() -> Unit = {
    Text(
        stringResource(R.string.cart_checkout),
        modifier = Modifier.weight(1f),
        style = MaterialTheme.typography.labelLarge,
        textAlign = TextAlign.Center
    )

    Icon(
        painter = painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_forward_arrow_checkout),
        contentDescription = ""
    )
}
