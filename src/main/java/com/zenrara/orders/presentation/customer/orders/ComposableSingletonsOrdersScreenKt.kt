/*
 * Holds one shared composable lambda that shows the list loading indicator as a lazy list item, so
 * every use reuses the same object instead of creating a new lambda.
 */
package com.zenrara.orders.presentation.customer.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.zenrara.core.designSystem.components.ListLoadingIndicator

/**
 * Replace lambda with singleton
 */
internal object ComposableSingletonsOrdersScreenKt {

    val lambda1: @Composable LazyItemScope.() -> Unit = { ListLoadingIndicator() }

}
