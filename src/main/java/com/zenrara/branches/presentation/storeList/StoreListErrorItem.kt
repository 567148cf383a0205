/*
 * Shows the failure state of a paginated store list, picking a full-screen empty view or a compact
 * inline retry row depending on whether any branches have already loaded. Both paths wire the
 * error's retry callback to the user's action.
 */
package com.zenrara.branches.presentation.storeList

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.zenrara.branches.R
import com.zenrara.branches.presentation.data.BranchesViewState
import com.zenrara.core.designSystem.components.ListErrorIndicator
import com.zenrara.core.designSystem.components.PikEmptyView
import com.zenrara.core.utilities.view.PaginationLoadState

class StoreListErrorItem(
    private val viewState: BranchesViewState,
    private val error: PaginationLoadState.Error,
) {
    @Composable
    fun LazyItemScope.Content() {
        // With no loaded data, the error fills the whole lazy-list viewport via fillParentMaxSize.
        if (viewState.branchesListState.data.isEmpty()) {
            PikEmptyView(
                modifier = Modifier.fillParentMaxSize(),
                title = stringResource(R.string.lbl_store_list_error_full_message),
                subtitle = error.message,
                action = stringResource(R.string.lbl_store_list_error_retry),
                onAction = error.retry,
            )
        } else {
            // Loaded rows stay visible, so only a full-width retry strip is added.
            ListErrorIndicator(
                modifier = Modifier
                    .fillMaxWidth(),
                onRetry = error.retry
            )
        }
    }
}
