/*
 * Defines the subcategory screen as a navigation destination with two optional query arguments: a
 * long industryId and a string industryName. invoke serializes both into a Direction with the nav
 * types declared in arguments. Three deep link patterns fill the same placeholders from external
 * URIs. The argsFrom overloads rebuild NavArgs from a Bundle or a SavedStateHandle, and Content
 * hands the values to SubCategoryScreen with a CategoriesNavigator from the dependency container.
 * The keys "industryId" and "industryName" must match in every one of these places, or the value
 * is lost.
 */
package com.zenrara.core.navigation.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavDeepLink
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.presentation.categories.SubCategoryScreen
import com.zenrara.industries.CategoriesNavigator
import com.ramcosta.composedestinations.navargs.primitives.DestinationsLongNavType
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object SubCategoryScreenDestination : TypedDestination<SubCategoryScreenDestination.NavArgs> {

    override val baseRoute: String = "category"

    /**
     * Both placeholders sit in the query and are nullable, so this route matches with either value
     * missing.
     */
    override val route: String = "$baseRoute?industryId={industryId}&industryName={industryName}"

    override val style: DestinationStyle = PikScreenTransitions

    /**
     * Forwards to the operator overload in the same order as the NavArgs properties.
     */
    override fun invoke(navArgs: NavArgs): Direction = invoke(navArgs.industryId, navArgs.industryName)

    /**
     * The long and the string each go through their own nav type's serializer so the matching get
     * calls can read them back; an industryId of 7 starts the route as "category?industryId=7".
     */
    operator fun invoke(
        industryId: Long?,
        industryName: String?,
    ): Direction = Direction(
        "$baseRoute?industryId=${DestinationsLongNavType.serializeValue(industryId)}" +
            "&industryName=${DestinationsStringNavType.serializeValue("industryName", industryName)}"
    )

    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument("industryId") {
                type = DestinationsLongNavType
                nullable = true
            },
            navArgument("industryName") {
                type = DestinationsStringNavType
                // The name may be null independently of the id.
                nullable = true
            },
        )

    // Custom scheme, staging and production links all open the same category route
    override val deepLinks: List<NavDeepLink>
        get() = listOf(
            navDeepLink {
                // This is split across two lines but has the same query shape as route.
                uriPattern = "pik-customer://$baseRoute" +
                    "?industryId={industryId}&industryName={industryName}"
            },
            navDeepLink {
                uriPattern = "https://shop-staging.example/$baseRoute" +
                    "?industryId={industryId}&industryName={industryName}"
            },
            navDeepLink {
                uriPattern = "https://shop.example/$baseRoute" +
                    "?industryId={industryId}&industryName={industryName}"
            },
        )

    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        val dependenciesContainer = buildDependencies()
        // The destructuring is positional: industryId first, then industryName, as declared in
        // NavArgs.
        val (industryId, industryName) = navArgs
        // The industry values are passed under the screen's category parameter names.
        SubCategoryScreen(
            navigator = dependenciesContainer.require<CategoriesNavigator>(),
            categoryId = industryId,
            categoryName = industryName,
        )
    }

    /**
     * Each key is read with the same nav type that arguments declares for it.
     */
    override fun argsFrom(bundle: Bundle?): NavArgs = NavArgs(
        industryId = DestinationsLongNavType.safeGet(bundle, "industryId"),
        industryName = DestinationsStringNavType.safeGet(bundle, "industryName"),
    )

    /**
     * This mirrors the Bundle overload for callers that hold a SavedStateHandle.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs = NavArgs(
        industryId = DestinationsLongNavType.get(savedStateHandle, "industryId"),
        industryName = DestinationsStringNavType.get(savedStateHandle, "industryName"),
    )

    /**
     * The order of these properties drives the destructuring in Content.
     */
    data class NavArgs(
        val industryId: Long?,
        val industryName: String?,
    )
}
