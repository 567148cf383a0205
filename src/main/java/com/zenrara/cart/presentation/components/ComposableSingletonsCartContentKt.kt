/*
 * Keeps two composable lambdas as fields of one object, so each is built once and the same
 * instance is reused wherever it is passed; neither reads any outside state.
 */
package com.zenrara.cart.presentation.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.R
import com.zenrara.core.designSystem.components.ListLoadingIndicator

object ComposableSingletonsCartContentKt {
    // Loading indicator shown as a list item while more cart content loads.
    internal val lambda_1: @Composable (LazyItemScope.() -> Unit) = {
        ListLoadingIndicator()
    }

    /**
     * Must be invoked inside a RowScope, and draws a 16 dp plus icon tinted with the theme's
     * onBackground color.
     */
    internal val lambda_2: @Composable (RowScope.() -> Unit) = {
        Icon(
            painter = painterResource(R.drawable.ic_plus),
            contentDescription = "plus",
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.onBackground,
        )
    }
}
