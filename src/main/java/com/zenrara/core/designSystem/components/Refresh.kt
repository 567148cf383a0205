package com.zenrara.core.designSystem.components

import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * A pull to refresh box.
 *
 * This can be used in lists to request a reload of the list.
 *
 * @param modifier [Modifier] for the pull to refresh box.
 * @param state State for the pull to refresh container.
 * @param isRefreshing True if currently refreshing, otherwise false.
 * @param onRefresh Callback invoked when pull to refresh has reached the threshold
 * and now is in refreshing state.
 * @param content Composable that will be displayed in the lazy column inside of the pull to refresh box.
 */
@Composable
fun PikPullRefresh(
    modifier: Modifier = Modifier,
    state: PullToRefreshState,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    content: @Composable () -> Unit
) {
    // The indicator shows while isRefreshing is true. onRefresh does not reset it, so the caller
    // must set it false once loading ends.
    PullToRefreshBox(
        modifier = modifier,
        state = state,
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
    ) {
        // The pull is detected through nested scrolling, so the content needs to scroll.
        content()
    }
}
