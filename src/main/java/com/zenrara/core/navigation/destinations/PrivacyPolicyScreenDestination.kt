/*
 * Declares the privacy policy screen as a destination with no arguments, using the bottom-sheet
 * style rather than PikScreenTransitions. Content requires a StaticContentNavigator from the
 * destination's dependencies, the same navigator type the privacy and security screen needs, and
 * passes it to PrivacyPolicyScreen. invoke returns the object as its own Direction.
 */
package com.zenrara.core.navigation.destinations

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.presentation.staticContent.PrivacyPolicyScreen
import com.zenrara.staticcontent.StaticContentNavigator
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.DestinationStyleBottomSheet
import com.ramcosta.composedestinations.spec.Direction

object PrivacyPolicyScreenDestination : DirectionDestination {
    override val baseRoute: String = "privacy_policy_screen"
    override val route: String = baseRoute
    override val style: DestinationStyle = DestinationStyleBottomSheet

    operator fun invoke(): Direction = this

    @Composable
    override fun DestinationScope<Unit>.Content() {
        val navigator: StaticContentNavigator = buildDependencies().require()
        PrivacyPolicyScreen(navigator)
    }
}
