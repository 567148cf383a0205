/*
 * Bundles the store screen's view state, bottom sheet, keyboard and filter flags, event handler
 * and coroutine scope into a callback that takes a LazyGridScope. Each call hands them all, with
 * the given grid scope last, to storeScreenGridContent, which builds the grid's items.
 */
package com.zenrara.branches.presentation.store

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import com.zenrara.branches.presentation.data.BranchEvents
import com.zenrara.branches.presentation.data.BranchViewState
import kotlinx.coroutines.CoroutineScope

internal class StoreScreenGridLambda(
    private val state: BranchViewState,
    private val showBottomSheet: MutableState<Boolean>,
    private val handleEvent: (BranchEvents) -> Unit,
    private val showKeyboard: MutableState<Boolean>,
    private val showFilter: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val showBranches: MutableState<Boolean>,
) : Function1<LazyGridScope, Unit> {
  override fun invoke(gridScope: LazyGridScope) {
    storeScreenGridContent(state, showBottomSheet, handleEvent, showKeyboard, showFilter, scope, showBranches, gridScope)
  }
}
