/*
 * Wraps a change-branch callback so that invoking it does nothing unless canChangeBranch was true
 * at construction.
 */
package com.zenrara.branches.presentation.store.componentes

class StoreInfoExpandedOnChangeBranchClick(
    private val canChangeBranch: Boolean,
    private val onChangeBranchClicked: () -> Unit
) : Function0<Unit> {

    override fun invoke() {
        if (canChangeBranch) {
            onChangeBranchClicked.invoke()
        }
    }
}
