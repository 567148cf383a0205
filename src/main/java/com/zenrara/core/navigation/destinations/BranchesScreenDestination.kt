/*
 * Defines the branches destination, which carries a screen title and an optional list of branch
 * items. Callers build a Direction through invoke, which serializes both values into the route.
 * When the destination is shown, Content reads the parsed NavArgs and the HomeNavigator dependency
 * and renders BranchesScreen. The argsFrom overloads rebuild NavArgs from a Bundle or a
 * SavedStateHandle, using the same nav types that the arguments list declares.
 */
package com.zenrara.core.navigation.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.navtype.uiBranchItemArrayListNavType
import com.zenrara.core.navigation.presentation.home.BranchesScreen
import com.zenrara.home.HomeNavigator
import com.zenrara.home.presentation.data.UiBranchItem
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object BranchesScreenDestination : TypedDestination<BranchesScreenDestination.NavArgs> {

    data class NavArgs(
        val screenTitle: String,
        val branches: ArrayList<UiBranchItem>? = arrayListOf()
    )

    override val baseRoute: String = "branches_screen"

    /**
     * screenTitle is a required path segment, while branches is an optional query parameter, so
     * the route still matches when branches is left out.
     */
    override val route: String = "$baseRoute/{screenTitle}?branches={branches}"

    /**
     * This is a getter, so a fresh list of arguments is built on each access.
     */
    override val arguments: List<NamedNavArgument> get() = listOf(
        navArgument("screenTitle") { type = DestinationsStringNavType },
        navArgument("branches") { 
        type = uiBranchItemArrayListNavType
        nullable = true
        defaultValue = arrayListOf<UiBranchItem>()
         })

    override val style = PikScreenTransitions as DestinationStyle

    /**
     * Forwards to the operator overload, so both entry points build the same route string.
     */
    override fun invoke(navArgs: NavArgs): Direction = invoke(navArgs.screenTitle, navArgs.branches)

    operator fun invoke(
        screenTitle: String,
        branches: ArrayList<UiBranchItem>? = arrayListOf()
    ): Direction = Direction(
        baseRoute + "/" + DestinationsStringNavType.serializeValue("screenTitle", screenTitle) +
            "?branches=" + uiBranchItemArrayListNavType.serializeValue(branches)
    )

    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        val dependenciesContainer = buildDependencies()
        // The destructuring relies on the declaration order in NavArgs: title first, then
        // branches.
        val (screenTitle, branches) = navArgs
        BranchesScreen(
            dependenciesContainer.require<HomeNavigator>(),
            screenTitle,
            branches
        )
    }

    override fun argsFrom(bundle: Bundle?): NavArgs {
        val screenTitle = DestinationsStringNavType.safeGet(bundle, "screenTitle")
            ?: throw RuntimeException("'screenTitle' argument is mandatory, but was not present!")
        // This value may be null because the argument is nullable. The null is passed on
        // explicitly, so the default list in NavArgs is not applied.
        val branches = uiBranchItemArrayListNavType.safeGet(bundle, "branches")
        return NavArgs(screenTitle, branches)
    }

    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs {
        val screenTitle = DestinationsStringNavType.get(savedStateHandle, "screenTitle")
            ?: throw RuntimeException("'screenTitle' argument is mandatory, but was not present!")
        val branches = uiBranchItemArrayListNavType.get(savedStateHandle, "branches")
        return NavArgs(screenTitle, branches)
    }
}
