/*
 * Declares the delete-account destination as a bottom sheet with no arguments. Its route equals
 * the base route, and invoke returns the object itself as the Direction. Content passes a
 * static-content navigator, resolved from the dependency container, to DeleteAccountScreen.
 */
package com.zenrara.core.navigation.destinations

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.presentation.staticContent.DeleteAccountScreen
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.DestinationStyleBottomSheet
import com.ramcosta.composedestinations.spec.Direction

// <editor-fold desc="DeleteAccountScreenDestination Specs">
object DeleteAccountScreenDestination : DirectionDestination {
    override val baseRoute: String = "delete_account_screen"
    override val route: String = baseRoute
    /**
     * Uses the same bottom-sheet style as the CVV sheet, while the contact-us destination uses
     * PikScreenTransitions.
     */
    override val style: DestinationStyle = DestinationStyleBottomSheet
    operator fun invoke(): Direction =
        this
    @Composable
    override fun DestinationScope<Unit>.Content() {
        val dependenciesContainer = buildDependencies()
        DeleteAccountScreen(
            staticContentNavigator = dependenciesContainer.require()
        )
    }
}
// </editor-fold>
