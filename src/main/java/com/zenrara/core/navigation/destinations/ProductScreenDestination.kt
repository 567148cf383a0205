/*
 * Describes the navigation destination for a single product screen, whose arguments are an
 * optional branch id, an optional product id and a product type. A caller builds a Direction
 * through invoke, which writes the three values into the query string of baseRoute. The navigation
 * host matches that string against route or one of the deep-link patterns, and argsFrom rebuilds
 * NavArgs from a Bundle or a SavedStateHandle using the same nav types. Content reads those
 * arguments and passes them, together with a BranchesNavigator from the dependency container, into
 * ProductScreen. The argument names must stay identical across route, arguments, deepLinks, invoke
 * and argsFrom.
 */
package com.zenrara.core.navigation.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavDeepLink
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import com.zenrara.branches.BranchesNavigator
import com.zenrara.branches.domain.model.ProductType
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.navtype.productTypeEnumNavType
import com.zenrara.core.navigation.presentation.product.ProductScreen
import com.ramcosta.composedestinations.navargs.primitives.DestinationsLongNavType
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object ProductScreenDestination : TypedDestination<ProductScreenDestination.NavArgs> {

    /**
     * Both ids may be null; productType falls back to PHYSICAL when the caller leaves it out.
     */
    data class NavArgs(
        val branchId: Long?,
        val productId: String?,
        val productType: ProductType = ProductType.PHYSICAL,
    )

    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        /**
         * require expects a BranchesNavigator to be registered in the container built here.
         */
        val dependenciesContainer = buildDependencies()
        ProductScreen(
            branchesNavigator = dependenciesContainer.require<BranchesNavigator>(),
            branchId = navArgs.branchId,
            productId = navArgs.productId,
            productType = navArgs.productType
        )
    }

    override val style: DestinationStyle = PikScreenTransitions

    /**
     * Delegates to the operator overload so both entry points produce the same route string.
     */
    override fun invoke(navArgs: NavArgs): Direction = invoke(
        branchId = navArgs.branchId,
        productId = navArgs.productId,
        productType = navArgs.productType
    )

    /**
     * Each value is serialized with the same nav type that argsFrom later reads it with, so
     * whatever goes into the query string comes back unchanged.
     */
    operator fun invoke(
        branchId: Long?,
        productId: String?,
        productType: ProductType = ProductType.PHYSICAL,
    ): Direction = Direction(
        "$baseRoute?branchId=" + DestinationsLongNavType.serializeValue(branchId) +
            "&productId=" + DestinationsStringNavType.serializeValue("productId", productId) +
            "&productType=" + productTypeEnumNavType.serializeValue(productType)
    )


    /**
     * branchId and productId are nullable, so null passed to invoke is accepted, while productType
     * is non-null and uses PHYSICAL when the route has no value for it.
     */
    override val arguments: List<NamedNavArgument> = listOf(navArgument("branchId") {
        type = DestinationsLongNavType
        nullable = true
    }, navArgument("productId") {
        type = DestinationsStringNavType
        nullable = true
    }, navArgument("productType") {
        type = productTypeEnumNavType
        nullable = false
        defaultValue = ProductType.PHYSICAL
    })

    /**
     * The placeholder names must match the argument names declared above and read in argsFrom, or
     * those values are not extracted.
     */
    override val route =
        "product?branchId={branchId}&productId={productId}&productType={productType}"

    override val baseRoute = "product"

    /**
     * The three patterns share one query shape, so a link from any of them opens this screen with
     * the same arguments.
     */
    override val deepLinks: List<NavDeepLink> = listOf(
        navDeepLink {
            uriPattern =
                "pik-customer://$baseRoute" + "?branchId={branchId}&productId={productId}&productType={productType}"
        },
        navDeepLink {
            uriPattern =
                "https://staging.shop.example/$baseRoute" + "?branchId={branchId}&productId={productId}&productType={productType}"
        },
        navDeepLink {
            uriPattern =
                "https://shop.example/$baseRoute" + "?branchId={branchId}&productId={productId}&productType={productType}"
        }
    )

    /**
     * Missing ids become null, but a missing productType throws instead of defaulting.
     */
    override fun argsFrom(bundle: Bundle?) = NavArgs(
        branchId = DestinationsLongNavType.safeGet(bundle, "branchId"),
        productId = DestinationsStringNavType.safeGet(bundle, "productId"),
        productType = productTypeEnumNavType.safeGet(
            bundle,
            "productType"
        ) ?: throw RuntimeException("'productType' argument is not mandatory and not nullable but was not present!")
    )

    /**
     * Mirrors the Bundle version but reads from a SavedStateHandle, with the same throw when
     * productType is absent.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle) = NavArgs(
        branchId = DestinationsLongNavType.get(savedStateHandle, "branchId"),
        productId = DestinationsStringNavType.get(savedStateHandle, "productId"),
        productType = productTypeEnumNavType.get(
            savedStateHandle,
            "productType"
        ) ?: throw RuntimeException("'productType' argument is not mandatory and not nullable but was not present!")
    )


}
