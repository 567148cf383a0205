/*
 * Function0 that forwards each invocation straight to onMoreInfoClick, with no condition.
 */
package com.zenrara.branches.presentation.store.componentes

class StoreInfoExpandedOnMoreInfoClick(private val onMoreInfoClick: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        onMoreInfoClick.invoke()
    }
}
