/*
 * Wraps the event handler as a no-argument callback that sends the share-branch click event.
 */
package com.zenrara.branches.presentation.store

import com.zenrara.branches.presentation.data.BranchEvents

internal class ShareBranchAction(
    private val handleEvent: (BranchEvents) -> Unit,
) : Function0<Unit> {
  override fun invoke() {
    handleEvent(BranchEvents.OnShareBranchClicked)
  }
}
