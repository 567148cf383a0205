/*
 * Draws one row of the branch store list inside a lazy list, looking up the store by position in
 * the view state's list data. Each store field is mapped onto the shared Store component, and the
 * instant-shipping flag comes from the view state's selected shipping type rather than from the
 * store itself. A tap passes the store's id to the caller's navigation callback, and a divider
 * follows every row except the last.
 */
package com.zenrara.branches.presentation.storeList

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.zenrara.branches.presentation.data.BranchesViewState
import com.zenrara.core.designSystem.components.PikDivider
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.ui.common.components.store.Store

@Composable
internal fun LazyItemScope.BranchStoreItem(
    index: Int,
    viewState: BranchesViewState,
    onNavigateToStore: (Long) -> Unit,
) {
    viewState.branchesListState.data.let {
        // The caller must pass an index inside the list data's bounds, because the lookup is a
        // plain list index.
        val branchStore = it[index]

        Store(
            modifier = Modifier.padding(
                horizontal = MaterialTheme.spacing.contentSpacing
            ),
            name = branchStore.storeName,
            industries = branchStore.industries,
            logo = branchStore.logoURL,
            distance = branchStore.distance,
            isOpen = branchStore.isOpen,
            isHighlighted = branchStore.isExpress,
            isPrime = branchStore.isPrime,
            isGlobalShipping = branchStore.isGlobalShipping,
            isGiftStore = branchStore.isGiftBranch,
            isInstantShippingSelected = viewState.selectedShippingType == BranchesViewState.ShippingType.Instant,
            onClick = {
                onNavigateToStore(branchStore.id)
            }
        )

        // Compares the index with lastIndex, which is size minus one, so dividers appear only
        // between rows. With three stores, rows 0 and 1 get a divider and row 2 does not.
        if (index < viewState.branchesListState.data.lastIndex) {
            PikDivider()
        }
    }
}
