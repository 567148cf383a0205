/*
 * Holds one composable lambda over a RowScope that draws nothing; it only calls skipToGroupEnd
 * when its change check passes and the composer is skipping.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$OrderTimeKt` {
    /**
     * The cast gives back the three-argument function type the property declares.
     */
    @Suppress("UNCHECKED_CAST")
    internal var lambda_1: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1311051364, false) { _: RowScope, composer: Composer, changed: Int ->
            if ((changed and 17) == 16 && composer.skipping) composer.skipToGroupEnd()
        } as Function3<RowScope, Composer, Int, Unit>
}
