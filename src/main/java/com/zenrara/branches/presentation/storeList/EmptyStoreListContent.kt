/*
 * Shows the empty state of the store list and picks one of two messages based on whether a search
 * is active. With a search, the action clears the search in two places. Without one, the action
 * sends the user to change their location. Both versions fill the lazy list's viewport, which is
 * why this is an extension on LazyItemScope.
 */
package com.zenrara.branches.presentation.storeList

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.zenrara.branches.presentation.data.BranchesEvents
import com.zenrara.branches.presentation.data.BranchesViewState
import com.zenrara.core.designSystem.components.PikEmptyView

@Composable
internal fun LazyItemScope.EmptyStoreListContent(
    viewState: BranchesViewState,
    handleEvent: (BranchesEvents) -> Unit,
    onNavigateToChangeLocation: () -> Unit,
    searchQuery: MutableState<String>
) {
    // Text made only of whitespace counts as no search, so it falls through to the no-stores
    // message.
    if (viewState.searchText.isNotBlank()) {
        // The action both sends ClearSearchText and resets the caller-held searchQuery to empty,
        // so the view state and the local query field are cleared together.
        PikEmptyView(
            modifier = Modifier.fillParentMaxSize(),
            title = stringResource(com.zenrara.branches.R.string.lbl_sorry),
            subtitle = stringResource(com.zenrara.branches.R.string.lbl_try_different),
            action = stringResource(com.zenrara.branches.R.string.lbl_store_collection),
            onAction = {
                handleEvent(BranchesEvents.ClearSearchText)
                searchQuery.value = ""
            }
        )
    } else {
        PikEmptyView(
            modifier = Modifier.fillParentMaxSize(),
            title = stringResource(com.zenrara.branches.R.string.lbl_store_no_stores_main),
            subtitle = stringResource(com.zenrara.branches.R.string.lbl_store_no_stores_subtitle),
            action = stringResource(com.zenrara.branches.R.string.lbl_store_list_change_location),
            onAction = {
                onNavigateToChangeLocation()
            }
        )
    }
}
