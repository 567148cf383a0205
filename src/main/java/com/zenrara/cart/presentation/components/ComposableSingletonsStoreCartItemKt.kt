/*
 * Holds a remove icon and a plus icon as stateless row-scoped lambdas on one object, so each is
 * created once and reused.
 */
package com.zenrara.cart.presentation.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.R

object ComposableSingletonsStoreCartItemKt {
    /**
     * A 16 dp trash icon in the theme's primary color, with remove as its accessibility
     * description.
     */
    internal val lambda_1: @Composable (RowScope.() -> Unit) = {
        Icon(
            painter = painterResource(R.drawable.ic_trash_outlined),
            contentDescription = "remove",
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
    }

    /**
     * Draws the same 16 dp plus icon as the cart content object, but tinted primary instead of
     * onBackground.
     */
    internal val lambda_2: @Composable (RowScope.() -> Unit) = {
        Icon(
            painter = painterResource(R.drawable.ic_plus),
            contentDescription = "plus",
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
    }
}
