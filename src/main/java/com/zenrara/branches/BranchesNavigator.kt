package com.zenrara.branches

import com.zenrara.branches.domain.model.ProductType
import com.zenrara.branches.presentation.data.BranchesViewState
import com.zenrara.core.utilities.network.AuthenticationException

/**
 * Navigation actions the stores and products screens can request; the host supplies the
 * implementation.
 */
interface BranchesNavigator {
    fun navigateBack()
    fun navigateToLogin(authException: AuthenticationException? = null)
    fun navigateToStore(branchId: Long)
    fun navigateToProduct(branchId: Long, productId: String, productType: ProductType)
    fun navigateToDigitalCards()
    fun navigateToHome()
    fun navigateToSetLocation()
    fun navigateBackToStoreList(locationUpdated: Boolean)
    fun navigateToShippingType(selectedShippingType: BranchesViewState.ShippingType)
    fun navigateBackToStoreList(selectedShippingType: BranchesViewState.ShippingType)
    fun navigateToCheckout(cartId: Long, note: String?)
}
