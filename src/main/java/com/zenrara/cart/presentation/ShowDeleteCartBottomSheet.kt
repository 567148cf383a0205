/*
 * Writes true to the flag, so composables that read this state recompose.
 */
package com.zenrara.cart.presentation

import androidx.compose.runtime.MutableState

internal suspend fun showDeleteCartBottomSheet(showDeleteCartBottomSheet: MutableState<Boolean>) {
    showDeleteCartBottomSheet.value = true
}
