/*
 * Declares the privacy and security screen as a destination with no arguments, using
 * PikScreenTransitions. When shown, it gets a StaticContentNavigator from the destination's
 * dependencies and passes it to PrivacyAndSecurityScreen. invoke yields the object itself, because
 * the route has no values to fill in.
 */
package com.zenrara.core.navigation.destinations

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.presentation.staticContent.PrivacyAndSecurityScreen
import com.zenrara.staticcontent.StaticContentNavigator
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object PrivacyAndSecurityScreenDestination : DirectionDestination {
    override val baseRoute: String = "privacy_and_security_screen"
    override val route: String = baseRoute
    override val style: DestinationStyle = PikScreenTransitions

    operator fun invoke(): Direction = this

    @Composable
    override fun DestinationScope<Unit>.Content() {
        val navigator: StaticContentNavigator = buildDependencies().require()
        PrivacyAndSecurityScreen(navigator)
    }
}
