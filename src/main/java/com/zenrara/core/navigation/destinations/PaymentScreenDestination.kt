/*
 * Registers a parameterless destination at the route "payment_screen" that shows PaymentScreen
 * with the PikScreenTransitions style.
 */
package com.zenrara.core.navigation.destinations

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.presentation.payment.PaymentScreen
import com.zenrara.payment.PaymentNavigator
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object PaymentScreenDestination : DirectionDestination {

    /**
     * With no arguments to encode, the object itself serves as the Direction, so its route is just
     * the base route.
     */
    operator fun invoke(): Direction = this

    override val baseRoute: String = "payment_screen"

    override val route: String = baseRoute

    override val style: DestinationStyle = PikScreenTransitions

    @Composable
    override fun DestinationScope<Unit>.Content() {
        // The PaymentNavigator is looked up in the dependency container each time this content is
        // composed.
        PaymentScreen(
            navigator = buildDependencies().require<PaymentNavigator>(),
        )
    }
}
