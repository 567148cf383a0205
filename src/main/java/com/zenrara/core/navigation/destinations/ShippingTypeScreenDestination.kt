/*
 * Defines the bottom-sheet destination that carries a single shipping type argument. Callers get a
 * Direction from invoke, which writes the value into the path with shippingTypeEnumNavType. The
 * graph matches that path against the {selectedShippingType} placeholder and the arguments list.
 * argsFrom reads the value back with the same nav type, from either a Bundle or a
 * SavedStateHandle. Content then destructures NavArgs and passes the value, together with a
 * BranchesNavigator, to ShippingTypeScreen.
 */
package com.zenrara.core.navigation.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import com.zenrara.branches.BranchesNavigator
import com.zenrara.branches.presentation.data.BranchesViewState
import com.zenrara.core.navigation.navtype.shippingTypeEnumNavType
import com.zenrara.core.navigation.presentation.storeList.ShippingTypeScreen
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.DestinationStyleBottomSheet
import com.ramcosta.composedestinations.spec.Direction

object ShippingTypeScreenDestination : TypedDestination<ShippingTypeScreenDestination.NavArgs> {

    /**
     * Delegates to the typed overload, so the generic and the direct entry points build the same
     * route string.
     */
    override fun invoke(navArgs: NavArgs): Direction = invoke(navArgs.selectedShippingType)

    operator fun invoke(
        selectedShippingType: BranchesViewState.ShippingType
    ): Direction {
        // The segment after the slash must come from the same nav type that parses it in argsFrom,
        // or the value would not round-trip.
        return Direction(
            baseRoute + "/" + shippingTypeEnumNavType.serializeValue(selectedShippingType)
        )
    }

    override val baseRoute: String = "shipping_type_screen"

    /**
     * The placeholder name has to match the navArgument name and the keys that both argsFrom
     * overloads read.
     */
    override val route: String = "$baseRoute/{selectedShippingType}"

    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument("selectedShippingType") {
                type = shippingTypeEnumNavType
            }
        )

    override val style: DestinationStyle = DestinationStyleBottomSheet

    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        val dependencyContainer = buildDependencies()
        val (selectedShippingType) = navArgs
        ShippingTypeScreen(
            dependencyContainer.require<BranchesNavigator>(),
            selectedShippingType
        )
    }

    override fun argsFrom(bundle: Bundle?): NavArgs {
        // A missing value gets no default: both overloads throw, because the screen cannot be
        // built without a shipping type.
        val selectedShippingType = shippingTypeEnumNavType.safeGet(bundle, "selectedShippingType")
            ?: throw RuntimeException("'selectedShippingType' argument is mandatory, but was not present!")
        return NavArgs(selectedShippingType)
    }

    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs {
        val selectedShippingType = shippingTypeEnumNavType.get(savedStateHandle, "selectedShippingType")
            ?: throw RuntimeException("'selectedShippingType' argument is mandatory, but was not present!")
        return NavArgs(selectedShippingType)
    }

    data class NavArgs(
        val selectedShippingType: BranchesViewState.ShippingType
    )
}
