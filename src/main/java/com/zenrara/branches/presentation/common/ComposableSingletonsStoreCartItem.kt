/*
 * Provides two reusable composable lambdas for row-shaped content slots. Each draws a single 16 dp
 * icon tinted with the theme's primary color: one uses the trash outline drawable with the
 * description "remove", the other the plus drawable with "plus". Because they are stored as vals
 * on an object, callers get the same lambda instances every time.
 */
package com.zenrara.branches.presentation.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * Both lambdas take RowScope as receiver, so they can only be invoked where a RowScope is
 * supplied.
 */
object `ComposableSingletons$StoreCartItemKt` {
    // Content of the remove button
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        Icon(
            painterResource(com.zenrara.core.designSystem.R
                .drawable
                .ic_trash_outlined
            ), "remove",
            Modifier.size(16.dp)
            , tint = MaterialTheme
                .colorScheme
                .primary
        )
    }

    // Content of the add button
    internal val lambda_2: @Composable RowScope.() -> Unit = {
        Icon(
            painterResource(com.zenrara.core.designSystem.R
                .drawable
                .ic_plus
            ), "plus",
            Modifier.size(16.dp)
            , tint = MaterialTheme
                .colorScheme
                .primary
        )
    }
}
