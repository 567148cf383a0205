/*
 * Combines scrolling the grid back to its first item and requesting the keyboard into one
 * no-argument callback.
 */
package com.zenrara.branches.presentation.store

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScrollToTopAndShowKeyboardAction(
    private val scope: CoroutineScope,
    private val scrollState: LazyGridState,
    private val showKeyboard: MutableState<Boolean>,
) : Function0<Unit> {
  override fun invoke() {
    // The scroll runs in a launched coroutine, so the keyboard flag is set before the animation
    // finishes.
    scope.launch { scrollState.animateScrollToItem(0) }
    showKeyboard.value = true
  }
}
