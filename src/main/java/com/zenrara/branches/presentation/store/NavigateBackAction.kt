/*
 * Wraps the navigator's back navigation as a no-argument callback for the screen.
 */
package com.zenrara.branches.presentation.store

import com.zenrara.branches.BranchesNavigator

internal class NavigateBackAction(
    private val navigator: BranchesNavigator,
) : Function0<Unit> {
  override fun invoke() {
    navigator.navigateBack()
  }
}
