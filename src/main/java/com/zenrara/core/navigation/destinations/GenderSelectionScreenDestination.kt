/*
 * Declares the navigation destination for a bottom-sheet screen that needs one mandatory string
 * argument, the selected gender. The operator invoke builds a route that puts the serialized value
 * into the path segment declared in route. On arrival, the argsFrom overloads read that argument
 * back from a Bundle or a SavedStateHandle. Content then hands the argument and a ProfileNavigator
 * to GenderSelectionScreen. The key "selectedGender" has to be identical in route, arguments,
 * serialization and both parsers, or the value will not round-trip.
 */
package com.zenrara.core.navigation.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import com.zenrara.core.navigation.presentation.profile.GenderSelectionScreen
import com.zenrara.profile.ProfileNavigator
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.DestinationStyleBottomSheet
import com.ramcosta.composedestinations.spec.Direction

object GenderSelectionScreenDestination : TypedDestination<GenderSelectionScreenDestination.NavArgs> {
    override val baseRoute: String = "gender_selection_screen"
    /**
     * The placeholder sits in the path rather than the query, so a route without a value here
     * cannot match this destination.
     */
    override val route: String = "gender_selection_screen/{selectedGender}"
    override val style: DestinationStyle = DestinationStyleBottomSheet
    override val arguments: List<NamedNavArgument>
        get() = listOf(navArgument("selectedGender") { type = DestinationsStringNavType })

    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        val dependencies = buildDependencies()
        // NavArgs is a data class, so this destructures its single component.
        val (selectedGender) = navArgs
        // The ProfileNavigator is taken from the dependencies built for this destination, not
        // created here.
        GenderSelectionScreen(profileNavigator = dependencies.require<ProfileNavigator>(), selectedGender = selectedGender)
    }

    override fun invoke(navArgs: NavArgs): Direction = invoke(navArgs.selectedGender)

    /**
     * The serialized value fills the {selectedGender} slot, giving
     * "gender_selection_screen/<serialized value>".
     */
    operator fun invoke(selectedGender: String): Direction =
        Direction(baseRoute + "/" + DestinationsStringNavType.serializeValue("selectedGender", selectedGender))

    override fun argsFrom(bundle: Bundle?): NavArgs {
        // A missing argument fails hard instead of falling back to a default, matching the
        // required path segment.
        val selectedGender: String = DestinationsStringNavType.safeGet(bundle, "selectedGender")
            ?: throw RuntimeException("'selectedGender' argument is mandatory, but was not present!")

        return NavArgs(
            selectedGender = selectedGender,
        )
    }

    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs {
        // Restoring from a SavedStateHandle applies the same mandatory rule as the Bundle path.
        val selectedGender: String =
            com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType.get(
                savedStateHandle = savedStateHandle,
                key = "selectedGender",
            ) ?: throw RuntimeException("'selectedGender' argument is mandatory, but was not present!")

        return NavArgs(
            selectedGender = selectedGender,
        )
    }

    data class NavArgs(
        val selectedGender: String,
    )
}
