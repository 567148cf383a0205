/*
 * Opens the filter bottom sheet by setting its shared visibility state to true.
 */
package com.zenrara.branches.presentation.store

import androidx.compose.runtime.MutableState

internal suspend fun openFilterBottomSheet(showFilterBottomSheet: MutableState<Boolean>) {
    showFilterBottomSheet.value = true
}
