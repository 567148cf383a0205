/*
 * Suspends until the given sheet state has hidden the branches list sheet, so it must be called
 * from a coroutine.
 */
package com.zenrara.branches.presentation.store

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
suspend fun hideBranchesListSheet(branchesListBottomSheetState: SheetState) {
    branchesListBottomSheetState.hide()
}
