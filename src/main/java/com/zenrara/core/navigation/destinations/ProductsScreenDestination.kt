/*
 * Describes the navigation destination for a product list scoped to one sub-industry, whose
 * arguments are an optional sub-industry id and display name. invoke serializes both into the
 * query string of baseRoute. The navigation host matches that string against route or a deep-link
 * pattern, and argsFrom reads the values back from a Bundle or a SavedStateHandle. Content
 * forwards them, with a CategoriesNavigator from the dependency container, to ProductsScreen. The
 * argument names must match in the route, the deep links, the argument list, invoke and argsFrom.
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
import com.zenrara.core.navigation.presentation.categories.ProductsScreen
import com.zenrara.industries.CategoriesNavigator
import com.ramcosta.composedestinations.navargs.primitives.DestinationsLongNavType
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object ProductsScreenDestination : TypedDestination<ProductsScreenDestination.NavArgs> {

    /**
     * subIndustryName defaults to an empty string when omitted, but an explicit null is still
     * allowed.
     */
    data class NavArgs(
        val subIndustryId: Long?,
        val subIndustryName: String? = "",
    )

    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        /**
         * require expects a CategoriesNavigator to be registered in the container built here.
         */
        val dependenciesContainer = buildDependencies()
        ProductsScreen(
            categoriesNavigator = dependenciesContainer.require<CategoriesNavigator>(),
            subIndustryId = navArgs.subIndustryId,
            subIndustryName = navArgs.subIndustryName,
        )
    }


    override val style: DestinationStyle = PikScreenTransitions

    /**
     * Delegates to the operator overload so both call styles build identical routes.
     */
    override fun invoke(navArgs: NavArgs): Direction = invoke(
        subIndustryId = navArgs.subIndustryId,
        subIndustryName = navArgs.subIndustryName
    )

    /**
     * The name goes through the string nav type under its argument key, matching how argsFrom
     * reads it back.
     */
    operator fun invoke(
        subIndustryId: Long?,
        subIndustryName: String? = "",
    ): Direction = Direction(
        "$baseRoute?subIndustryId=" + DestinationsLongNavType.serializeValue(subIndustryId) +
            "&subIndustryName=" + DestinationsStringNavType.serializeValue(
                "subIndustryName",
                subIndustryName
            )
    )

    /**
     * This prefix is shared by invoke, route and every deep-link pattern.
     */
    override val baseRoute = "category-products"

    override val route =
        "$baseRoute?subIndustryId={subIndustryId}&subIndustryName={subIndustryName}"

    /**
     * Each pattern carries the same two query placeholders as route, so any of these links yields
     * the same arguments.
     */
    override val deepLinks: List<NavDeepLink> = listOf(
        navDeepLink {
            uriPattern =
                "pik-customer://$baseRoute" + "?subIndustryId={subIndustryId}&subIndustryName={subIndustryName}"
        },
        navDeepLink {
            uriPattern =
                "https://staging.shop.example/$baseRoute" + "?subIndustryId={subIndustryId}&subIndustryName={subIndustryName}"
        },
        navDeepLink {
            uriPattern =
                "https://shop.example/$baseRoute" + "?subIndustryId={subIndustryId}&subIndustryName={subIndustryName}"
        }
    )

    /**
     * The empty-string default declared here matches the default in NavArgs and invoke.
     */
    override val arguments: List<NamedNavArgument> = listOf(
        navArgument("subIndustryId") {
            type = DestinationsLongNavType
            nullable = true
        },
        navArgument("subIndustryName") {
            type = DestinationsStringNavType
            defaultValue = ""
            nullable = true
        },
    )

    /**
     * Neither read throws when a value is absent, because both arguments are nullable.
     */
    override fun argsFrom(bundle: Bundle?) = NavArgs(
        subIndustryId = DestinationsLongNavType.safeGet(bundle, "subIndustryId"),
        subIndustryName = DestinationsStringNavType.safeGet(bundle, "subIndustryName")
    )

    /**
     * Same reads as the Bundle version, taken from a SavedStateHandle.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle) = NavArgs(
        subIndustryId = DestinationsLongNavType.get(savedStateHandle, "subIndustryId"),
        subIndustryName = DestinationsStringNavType.get(savedStateHandle, "subIndustryName")
    )


}
