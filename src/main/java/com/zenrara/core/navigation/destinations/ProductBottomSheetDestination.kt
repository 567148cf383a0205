/*
 * Describes the product bottom sheet as a typed destination whose three arguments travel as query
 * parameters in the route. invoke serializes a branch id, product id and product type into a
 * concrete route with each argument's nav type. argsFrom rebuilds NavArgs from the resulting
 * Bundle or from a SavedStateHandle. Content reads those arguments and passes them to
 * ProductBottomSheet, together with a BranchesNavigator taken from the destination's dependencies.
 */
package com.zenrara.core.navigation.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import com.zenrara.branches.BranchesNavigator
import com.zenrara.branches.domain.model.ProductType
import com.zenrara.core.navigation.navtype.productTypeEnumNavType
import com.zenrara.core.navigation.presentation.product.ProductBottomSheet
import com.ramcosta.composedestinations.navargs.primitives.DestinationsLongNavType
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.DestinationStyleBottomSheet
import com.ramcosta.composedestinations.spec.Direction

object ProductBottomSheetDestination : TypedDestination<ProductBottomSheetDestination.NavArgs> {
    override val baseRoute: String = "product_bottom_sheet"
    /**
     * The placeholder names must match those declared in arguments and read in argsFrom, or values
     * will not reach NavArgs.
     */
    override val route: String = baseRoute +"?branchId={branchId}&productId={productId}&productType={productType}"
    override val style: DestinationStyle = DestinationStyleBottomSheet

    override fun invoke(navArgs: NavArgs): Direction = with(navArgs) {
        invoke(branchId, productId, productType)
    }

    /**
     * Example: invoke(42, null) builds "product_bottom_sheet?branchId=42&productId=", then the
     * string type's encoding of null, then "&productType=" and the serialized PHYSICAL value,
     * since productType defaults to PHYSICAL.
     */
    operator fun invoke(branchId: Long?,productId: String?,productType: ProductType = ProductType.PHYSICAL): Direction = Direction(
        baseRoute + "?branchId=" +
                DestinationsLongNavType.serializeValue(branchId) +
                "&productId=" +
                DestinationsStringNavType.serializeValue("productId", productId) +
                "&productType=" +
                productTypeEnumNavType.serializeValue(productType)
    )

    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        val navigator: BranchesNavigator = buildDependencies().require()
        val navArgs = navArgs
        ProductBottomSheet(
            navigator,
            branchId = navArgs.branchId,
            productId = navArgs.productId,
            productType = navArgs.productType,
        )
    }

    data class NavArgs(
        val branchId: Long?,
        val productId: String?,
        val productType: ProductType = ProductType.PHYSICAL,
    )

    /**
     * branchId and productId are nullable, so the route may carry no value for them. productType
     * has a default instead, so PHYSICAL is used when the route omits it.
     */
    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument("branchId"){
                type = DestinationsLongNavType
                nullable = true
            },
            navArgument("productId"){
                type = DestinationsStringNavType
                nullable = true
            },
            navArgument("productType"){
                type = productTypeEnumNavType
                defaultValue = ProductType.PHYSICAL
            },
        )

    override fun argsFrom(bundle: Bundle?): NavArgs {
        val branchId =DestinationsLongNavType.safeGet(bundle, "branchId")
        val productId = DestinationsStringNavType.safeGet(bundle, "productId")
        // safeGet gives null when the bundle is null or holds no productType. That case throws
        // instead of building NavArgs without a type.
        val productType = productTypeEnumNavType.safeGet(bundle, "productType") ?: throw RuntimeException("'productType' argument is not mandatory and not nullable but was not present!")
        return NavArgs(
            branchId = branchId,
            productId = productId,
            productType = productType,
        )
    }

    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs {
        // This mirrors the Bundle version, reading from a SavedStateHandle instead. Argument names
        // and the productType check must stay in step between the two.
        val branchId =DestinationsLongNavType.get(savedStateHandle, "branchId")
        val productId = DestinationsStringNavType.get(savedStateHandle, "productId")
        val productType = productTypeEnumNavType.get(savedStateHandle, "productType") ?: throw RuntimeException("'productType' argument is not mandatory and not nullable but was not present!")
        return NavArgs(
            branchId = branchId,
            productId = productId,
            productType = productType,
        )
    }
}
