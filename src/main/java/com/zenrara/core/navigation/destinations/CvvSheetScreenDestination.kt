/*
 * Declares a bottom-sheet destination with two required Int path arguments, cvvDigits and
 * cardLastDigits. invoke fills both into the path template. argsFrom rebuilds them from a Bundle
 * or SavedStateHandle and throws if either one is absent. Content passes them to CvvSheetScreen
 * together with an order navigator taken from the dependency container. The key strings must be
 * the same in route, arguments and both readers.
 */
package com.zenrara.core.navigation.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import com.zenrara.core.navigation.presentation.orderDetails.CvvSheetScreen
import com.ramcosta.composedestinations.navargs.primitives.DestinationsIntNavType
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.DestinationStyleBottomSheet
import com.ramcosta.composedestinations.spec.Direction

// <editor-fold desc="CvvSheetScreenDestination Specs">
object CvvSheetScreenDestination : TypedDestination<CvvSheetScreenDestination.NavArgs> {
    override val baseRoute: String = "cvv_sheet_screen"
    /**
     * The arguments are path segments rather than query parameters, so a route matches only when
     * both are present.
     */
    override val route: String = "$baseRoute/{cvvDigits}/{cardLastDigits}"
    /**
     * Opens as a bottom sheet instead of using PikScreenTransitions like the full-screen
     * destinations.
     */
    override val style: DestinationStyle = DestinationStyleBottomSheet
    override operator fun invoke(navArgs: NavArgs): Direction =
        invoke(navArgs.cvvDigits, navArgs.cardLastDigits)
    /**
     * Because both values are non-null Ints, any pair is accepted. For example, cvvDigits 3 and
     * cardLastDigits 1234 become the two path segments that follow cvv_sheet_screen.
     */
    operator fun invoke(cvvDigits: Int, cardLastDigits: Int): Direction =
        "$baseRoute/${
            DestinationsIntNavType.serializeValue(cvvDigits)
        }/${
            DestinationsIntNavType.serializeValue(cardLastDigits)
        }".let { route ->
            Direction(route)
        }
    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument("cvvDigits") {
                type = DestinationsIntNavType
            },
            navArgument("cardLastDigits") {
                type = DestinationsIntNavType
            }
        )
    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        val dependenciesContainer = buildDependencies()
        // Destructuring is positional, so cvvDigits goes to value and cardLastDigits goes to
        // extra. Reordering the NavArgs properties would swap them.
        val (cvvDigits, cardLastDigits) = navArgs
        CvvSheetScreen(
            orderNavigator = dependenciesContainer.require(),
            value = cvvDigits,
            extra = cardLastDigits
        )
    }
    /**
     * Unlike the confirm-order destination, a missing key is an error here: the elvis throws with
     * the key name instead of building NavArgs.
     */
    override fun argsFrom(bundle: Bundle?): NavArgs =
        NavArgs(
            cvvDigits = DestinationsIntNavType.safeGet(bundle, key = "cvvDigits")
                ?: throw RuntimeException("'cvvDigits' argument is mandatory, but was not present!"),
            cardLastDigits = DestinationsIntNavType.safeGet(bundle, key = "cardLastDigits")
                ?: throw RuntimeException("'cardLastDigits' argument is mandatory, but was not present!")
        )
    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs =
        NavArgs(
            cvvDigits = DestinationsIntNavType.get(savedStateHandle, key = "cvvDigits")
                ?: throw RuntimeException("'cvvDigits' argument is mandatory, but was not present!"),
            cardLastDigits = DestinationsIntNavType.get(savedStateHandle, key = "cardLastDigits")
                ?: throw RuntimeException("'cardLastDigits' argument is mandatory, but was not present!")
        )

    data class NavArgs(
        val cvvDigits: Int,
        val cardLastDigits: Int
    )
}
// </editor-fold>
