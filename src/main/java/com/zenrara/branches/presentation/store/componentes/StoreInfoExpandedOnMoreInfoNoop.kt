/*
 * More-info click callback whose invoke does nothing; it fills a required Function0 slot.
 */
package com.zenrara.branches.presentation.store.componentes

class StoreInfoExpandedOnMoreInfoNoop : Function0<Unit> {
    override fun invoke() {}
}
