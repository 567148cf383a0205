/*
 * Builds the lazy-list item content for a failed page load. It shows ListErrorIndicator filling
 * the list's viewport, with the error's retry function bound as the retry action.
 */
package com.zenrara.cart.presentation.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.zenrara.core.designSystem.components.ListErrorIndicator
import com.zenrara.core.utilities.view.PaginationLoadState

internal fun CartContentErrorItem(
    error: PaginationLoadState.Error,
): @Composable LazyItemScope.() -> Unit = {
    ListErrorIndicator(modifier = Modifier.Companion.fillParentMaxSize(), error.retry::invoke)
}
