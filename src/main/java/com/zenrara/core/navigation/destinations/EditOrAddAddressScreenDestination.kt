/*
 * Defines the destination for the address edit-or-add screen, with a single optional UiAddressItem
 * sent as a query parameter. Because the argument is nullable and defaults to null, invoke may be
 * called with nothing, and both argsFrom methods return NavArgs(null) instead of throwing. Content
 * passes the item and an AddressNavigator from the dependency container to EditOrAddAddressScreen.
 */
package com.zenrara.core.navigation.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import com.zenrara.address.AddressNavigator
import com.zenrara.address.presentation.data.UiAddressItem
import com.zenrara.core.navigation.navtype.uiAddressItemNavType
import com.zenrara.core.navigation.presentation.address.EditOrAddAddressScreen
import com.zenrara.core.navigation.presentation.address.EditAddressTransition
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object EditOrAddAddressScreenDestination :
    TypedDestination<EditOrAddAddressScreenDestination.NavArgs> {

    override val baseRoute: String = "edit_or_add_address_screen"

    /**
     * A query parameter rather than a path segment lets the route match even when no item is sent.
     */
    override val route: String = "$baseRoute?uiAddressItem={uiAddressItem}"

    override val style: DestinationStyle = EditAddressTransition

    override fun invoke(navArgs: NavArgs): Direction = invoke(navArgs.uiAddressItem)

    /**
     * invoke() gives "edit_or_add_address_screen?uiAddressItem=" followed by whatever
     * uiAddressItemNavType produces for null.
     */
    operator fun invoke(uiAddressItem: UiAddressItem? = null): Direction {
        return Direction(
            baseRoute + "?uiAddressItem=" + uiAddressItemNavType.serializeValue(uiAddressItem)
        )
    }

    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument("uiAddressItem") {
                type = uiAddressItemNavType
                // Nullable together with a null default means navigation succeeds without an item.
                nullable = true
                defaultValue = null
            }
        )

    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        val dependenciesContainer = buildDependencies()
        val (uiAddressItem) = navArgs
        EditOrAddAddressScreen(
            dependenciesContainer.require<AddressNavigator>(),
            uiAddressItem = uiAddressItem
        )
    }

    /**
     * There is no null check here, unlike the instructions destination; a missing item simply
     * becomes null.
     */
    override fun argsFrom(bundle: Bundle?): NavArgs {
        return NavArgs(uiAddressItemNavType.safeGet(bundle, "uiAddressItem"))
    }

    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs {
        return NavArgs(uiAddressItemNavType.get(savedStateHandle, "uiAddressItem"))
    }

    data class NavArgs(
        val uiAddressItem: UiAddressItem? = null
    )
}
