/*
 * Defines the addresses screen's destination, which takes no arguments, so its route is just the
 * base route. Content takes an AddressNavigator from the dependency container and passes it to
 * MyAddressesScreen.
 */
package com.zenrara.core.navigation.destinations

import androidx.compose.runtime.Composable
import com.zenrara.address.AddressNavigator
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.presentation.address.MyAddressesScreen
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object MyAddressesScreenDestination : DirectionDestination {

    override val baseRoute: String = "my_addresses_screen"
    override val route: String = baseRoute
    override val style: DestinationStyle = PikScreenTransitions

    /**
     * There are no arguments to fill in, so the object itself is the Direction to navigate to.
     */
    operator fun invoke(): Direction = this

    @Composable
    override fun DestinationScope<Unit>.Content() {
        val container = buildDependencies()
        // require fails if no AddressNavigator was put in the container.
        val addressNavigator = container.require<AddressNavigator>()

        MyAddressesScreen(navigator = addressNavigator)
    }
}
