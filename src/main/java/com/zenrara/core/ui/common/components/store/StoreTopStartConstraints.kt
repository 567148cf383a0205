/*
 * Pins an element's top and start edges to the parent's, so it sits in the parent's top-start
 * corner.
 */
package com.zenrara.core.ui.common.components.store

import androidx.constraintlayout.compose.ConstrainScope

internal object StoreTopStartConstraints: (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
        scope.start.linkTo(scope.parent.start)
    }
}
