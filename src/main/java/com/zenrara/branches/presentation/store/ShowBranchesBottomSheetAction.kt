/*
 * A no-argument callback that shows the branches bottom sheet by setting its shared visibility
 * state to true.
 */
package com.zenrara.branches.presentation.store

import androidx.compose.runtime.MutableState

internal class ShowBranchesBottomSheetAction(
    private val showBranchesBottomSheet: MutableState<Boolean>,
) : Function0<Unit> {
  override fun invoke() {
    showBranchesBottomSheet.value = true
  }
}
