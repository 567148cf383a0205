/*
 * A no-argument callback that shows the store info bottom sheet by setting its shared visibility
 * state to true.
 */
package com.zenrara.branches.presentation.store

import androidx.compose.runtime.MutableState

internal class ShowStoreInfoBottomSheetAction(
    private val showStoreInfoBottomSheet: MutableState<Boolean>,
) : Function0<Unit> {
  override fun invoke() {
    showStoreInfoBottomSheet.value = true
  }
}
