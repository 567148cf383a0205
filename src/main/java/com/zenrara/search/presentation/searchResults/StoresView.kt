/*
 * Renders a paginated list of stores in a lazy column and asks for the next page when the list is
 * scrolled to its bottom. Store rows come first, each followed by a divider except the last. After
 * them come extra items chosen by whether a location is known and by the current load state. The
 * caller owns the pagination and location state; this composable only reports clicks, retries and
 * location actions through its callbacks.
 */
package com.zenrara.search.presentation.searchResults

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.zenrara.core.designSystem.components.ListErrorIndicator
import com.zenrara.core.designSystem.components.PikDivider
import com.zenrara.core.designSystem.components.PikEmptyView
import com.zenrara.core.designSystem.components.PikSpinner
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.safeNavigationBarPaddingValues
import com.zenrara.core.ui.common.components.noLocation.NoLocationContent
import com.zenrara.core.ui.common.components.store.Store
import com.zenrara.core.ui.common.isAtBottom
import com.zenrara.core.ui.common.onEmpty
import com.zenrara.core.ui.common.onError
import com.zenrara.core.ui.common.onLoading
import com.zenrara.core.utilities.view.PaginationState
import com.zenrara.search.R
import com.zenrara.search.presentation.data.UiBranchItem

@Composable
internal fun StoresResults(
    modifier: Modifier = Modifier,
    uiState: PaginationState<UiBranchItem>,
    hasLocation: Boolean,
    loadNextPage: () -> Unit,
    onStoreClick: (UiBranchItem) -> Unit,
    onSetLocation: () -> Unit,
    onAskForLocationPermission: () -> Unit,
) {
    val lazyColumnState = rememberLazyListState()

    // The effect is keyed on the at-bottom flag, so it restarts only when that flag changes. A
    // page request fires once each time the flag turns true, not on every recomposition.
    with(lazyColumnState.isAtBottom()) {
        LaunchedEffect(this@with) {
            if (this@with) {
                loadNextPage()
            }
        }
    }

    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = safeNavigationBarPaddingValues(bottom = MaterialTheme.spacing.contentSpacing),
        state = lazyColumnState,
    ) {
        itemsIndexed(
            items = uiState.data,
        ) { index, store ->
            Store(
                modifier = Modifier.padding(horizontal = MaterialTheme.spacing.contentSpacing),
                name = store.name,
                logo = store.logoURL,
                distance = store.distance,
                isOpen = store.isOpen,
                isPrime = store.isPrime,
                industries = store.industries,
                onClick = { onStoreClick(store) },
            )

            // lastIndex is size minus one, so with three stores dividers follow indexes 0 and 1
            // only.
            if (index < uiState.data.lastIndex) PikDivider()
        }

        if (hasLocation) {
            uiState.loadState.onError {
                val error = this
                item {
                    // With no rows loaded, the error fills the viewport with its message and a
                    // retry button. Once rows exist, only a compact retry indicator is added below
                    // them, so loaded stores stay visible.
                    if (uiState.data.isEmpty()) {
                        PikEmptyView(
                            modifier = Modifier.fillParentMaxSize(),
                            title = stringResource(R.string.lbl_error_view_title),
                            subtitle = error.message,
                            action = stringResource(R.string.lbl_retry),
                            onAction = { error.retry() },
                        )
                    } else {
                        ListErrorIndicator(onRetry = error.retry::invoke)
                    }
                }
            }
        } else {
            // Without a location, this prompt fills the parent and the error branch is skipped, so
            // load errors are not shown here.
            item {
                NoLocationContent(
                    modifier = Modifier.fillParentMaxSize(),
                    onSetLocation = onSetLocation,
                    onAskForLocationPermission = onAskForLocationPermission,
                )
            }
        }

        // The empty and loading items are added whatever hasLocation is, so they can appear next
        // to the no-location prompt.
        uiState.loadState.onEmpty {
            item {
                PikEmptyView(
                    title = stringResource(R.string.lbl_error_view_title),
                )
            }
        }

        uiState.loadState.onLoading {
            item {
                PikSpinner()
            }
        }
    }
}
