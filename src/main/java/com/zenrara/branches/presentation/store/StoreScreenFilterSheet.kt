/*
 * Builds the filter bottom sheet content and turns its dismiss and filter choices into actions.
 * Dismissing and picking a filter both hide the sheet in scope. Only after hiding ends with the
 * sheet no longer visible is showFilterBottomSheet cleared, which drops the sheet from
 * composition.
 */
package com.zenrara.branches.presentation.store

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.zenrara.branches.presentation.data.BranchEvents
import com.zenrara.branches.presentation.store.componentes.FilterSheetContent
import com.zenrara.branches.presentation.store.componentes.FilterTyp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StoreScreenFilterSheet(
    scope: CoroutineScope,
    filterBottomSheetState: SheetState,
    handleEvent: (BranchEvents) -> Unit,
    showFilterBottomSheet: MutableState<Boolean>
) {
    val onDismissRequest = remember(scope, filterBottomSheetState) {
        {
            // Hide the sheet, then drop it from composition once it is no longer visible
            scope.launch {
                filterBottomSheetState.hide()
            }.invokeOnCompletion {
                // If hiding was cancelled and the sheet is still shown, the flag stays true.
                if (!filterBottomSheetState.isVisible) {
                    showFilterBottomSheet.value = false
                }
            }
            Unit
        }
    }
    // LOWEST_PRICE sends an ascending sort and HEIGHT_PRICE a descending one; any other FilterTyp
    // sends no event but still closes the sheet.
    val onFilterSelected = remember(handleEvent, scope, filterBottomSheetState) {
        { selected: FilterTyp ->
            when (selected) {
                FilterTyp.LOWEST_PRICE -> handleEvent(BranchEvents.SortProductsAscendingOrder)
                FilterTyp.HEIGHT_PRICE -> handleEvent(BranchEvents.SortProductsDescendingOrder)
                else -> Unit
            }
            // The sort event is sent before hiding starts, so it goes out even if hiding is later
            // cancelled.
            scope.launch {
                filterBottomSheetState.hide()
            }.invokeOnCompletion {
                if (!filterBottomSheetState.isVisible) {
                    showFilterBottomSheet.value = false
                }
            }
            Unit
        }
    }
    FilterSheetContent(
        onDismissRequest,
        onFilterSelected
    )
}
