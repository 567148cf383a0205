/*
 * Renders a full-size error indicator as a lazy grid cell; its retry button calls retry on the
 * pagination error state this item was built with.
 */
package com.zenrara.branches.presentation.store

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.zenrara.core.designSystem.components.ListErrorIndicator
import com.zenrara.core.utilities.view.PaginationLoadState

class ErrorIndicatorItem(
    private val error: PaginationLoadState.Error
) {
    @Composable
    operator fun invoke(itemScope: LazyGridItemScope) {
        // fillMaxSize makes the indicator take the whole cell the grid gives it.
        ListErrorIndicator(
            modifier = Modifier.fillMaxSize(),
            onRetry = {
                error.retry()
            })
    }
}
