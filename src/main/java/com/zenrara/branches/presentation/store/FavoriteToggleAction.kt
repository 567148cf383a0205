/*
 * Wraps the event handler as a Boolean callback; either Boolean value sends the same
 * favorite-click event.
 */
package com.zenrara.branches.presentation.store

import com.zenrara.branches.presentation.data.BranchEvents

internal class FavoriteToggleAction(
    private val handleEvent: (BranchEvents) -> Unit,
) : Function1<Boolean, Unit> {
  override fun invoke(favorite: Boolean) {
    handleEvent(
        BranchEvents.OnBranchFavoriteClicked,
    )
  }
}
