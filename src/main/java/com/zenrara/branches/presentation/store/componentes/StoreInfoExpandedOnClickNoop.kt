/*
 * Click callback that does nothing when invoked, for a required Function0 parameter.
 */
package com.zenrara.branches.presentation.store.componentes

class StoreInfoExpandedOnClickNoop : Function0<Unit> {

    override fun invoke() {}
}
