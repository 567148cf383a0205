/*
 * Declares the contact-us destination, which takes no arguments. Its route is just the base route,
 * and invoke returns the object itself as the Direction, so no route string is built. Content
 * resolves a contact-us navigator from the dependency container and shows ContactUsScreen.
 */
package com.zenrara.core.navigation.destinations

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.presentation.staticContent.ContactUsScreen
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

// <editor-fold desc="ContactUsScreenDestination Specs">
object ContactUsScreenDestination : DirectionDestination {
    override val baseRoute: String = "contact_us_screen"
    override val route: String = baseRoute
    override val style: DestinationStyle = PikScreenTransitions
    operator fun invoke(): Direction =
        this
    @Composable
    override fun DestinationScope<Unit>.Content() {
        val dependenciesContainer = buildDependencies()
        ContactUsScreen(
            contactUsNavigator = dependenciesContainer.require()
        )
    }
}
// </editor-fold>
