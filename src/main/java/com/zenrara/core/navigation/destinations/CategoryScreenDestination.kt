/*
 * Defines the category screen destination, which takes a required industry name as a path segment
 * and an optional industry id as a query parameter. invoke builds a concrete route from these
 * values, and arguments declares their types to the navigation graph. The two argsFrom functions
 * read the values back into NavArgs, from either a Bundle or a SavedStateHandle. Content passes
 * the parsed arguments, the NavController and a SearchNavigator taken from the dependency
 * container to CategoryScreen.
 */
package com.zenrara.core.navigation.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.presentation.search.CategoryScreen
import com.zenrara.search.SearchNavigator
import com.ramcosta.composedestinations.navargs.primitives.DestinationsLongNavType
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object CategoryScreenDestination : TypedDestination<CategoryScreenDestination.NavArgs> {

    override val baseRoute: String = "category_screen"

    /**
     * The name is a path segment, so it must always be present. The id is a query parameter, so it
     * may be left out.
     */
    override val route: String = baseRoute + "/{industryName}?industryId={industryId}"

    override val style: DestinationStyle=PikScreenTransitions

    /**
     * Each value is serialized by its own nav type before joining. The result is category_screen/,
     * then the serialized name, then ?industryId= and the serialized id, which may be null.
     */
    operator fun invoke(industryId: Long? = null, industryName: String, ): Direction = Direction(baseRoute + "/" + DestinationsStringNavType.serializeValue("industryName", industryName) + "?industryId=" + DestinationsLongNavType.serializeValue(industryId))
    override operator fun invoke(navArgs: NavArgs): Direction = this(industryId = navArgs.industryId, industryName = navArgs.industryName)

    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        val scope = this
        val dependenciesContainerBuilder = scope.buildDependencies()
       val dependencyContainer1 =
        dependenciesContainerBuilder
       
            CategoryScreen(
            navController = scope.navController,
            searchNavigator =
            dependencyContainer1.require<SearchNavigator>(),
                   
                    industryId = scope.navArgs.industryId,
            
                   
                    industryName = scope.navArgs.industryName,
            
          )
    }

    override val arguments: List<NamedNavArgument>
        get() = kotlin.collections.listOf(
            navArgument("industryId") {
                // The id is nullable with a null default, matching the NavArgs field, so a route
                // without industryId still resolves.
                this.type = DestinationsLongNavType; this.nullable = true; this.defaultValue = null 
            },
            navArgument("industryName") {
                // The name has no default and is not nullable, which is why both argsFrom
                // functions throw when it is missing.
                this.type = DestinationsStringNavType
            }
        )

    /**
     * A missing id becomes null, but a missing name throws a RuntimeException instead of returning
     * partial arguments.
     */
    override fun argsFrom(bundle: Bundle?): NavArgs {
        return NavArgs(
                    industryId = DestinationsLongNavType.safeGet(bundle, "industryId"),
                    industryName = DestinationsStringNavType.safeGet(bundle, "industryName") ?: throw RuntimeException("'industryName' argument is mandatory, but was not present!"),
            
                )
    }

    /**
     * Uses the same mapping as the Bundle version, so both must change together if an argument is
     * added or renamed.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs {
        return NavArgs(
                    industryId = DestinationsLongNavType.get(savedStateHandle, "industryId"),
                    industryName = DestinationsStringNavType.get(savedStateHandle, "industryName") ?: throw RuntimeException("'industryName' argument is mandatory, but was not present!"),
            
                )
    }

    /**
     * The field order differs from the order in the route, so callers should pass these by name,
     * as invoke(navArgs) does.
     */
    data class NavArgs(
        val industryId: Long? = null,
        val industryName: String,
        
    )
}
