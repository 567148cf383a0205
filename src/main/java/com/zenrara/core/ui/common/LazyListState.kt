package com.zenrara.core.ui.common

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember

/**
 * True while the last item of a non-empty list is visible.
 */
@Composable
fun LazyListState.isAtBottom(): Boolean {
    val isAtBottom by remember(this) {
        derivedStateOf {
            val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
            lastVisibleItem != null && lastVisibleItem.index == layoutInfo.totalItemsCount - 1
        }
    }
    return isAtBottom
}

/**
 * True while the last item of a non-empty grid is visible.
 */
@Composable
fun LazyGridState.isAtBottom(): Boolean {
    val isAtBottom by remember(this) {
        derivedStateOf {
            val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
            lastVisibleItem != null && lastVisibleItem.index == layoutInfo.totalItemsCount - 1
        }
    }
    return isAtBottom
}
