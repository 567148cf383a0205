/*
 * Declares the screen changes the cart feature can request; whatever implements it owns the actual
 * routing.
 */
package com.zenrara.cart

import com.zenrara.cart.domain.model.ProductType
import com.zenrara.core.utilities.network.AuthenticationException

interface CartNavigator {
    fun navigateBack()
    fun navigateToHome()
    fun navigateToWishlist()
    fun navigateToProduct(branchId: Long, productId: String, productType: ProductType)
    fun navigateToDigitalCards()
    fun navigateToStore(branchId: Long)
    fun navigateToCheckout(cartId: Long, note: String?)
    /**
     * The failure that forced the login may be passed along, or null.
     */
    fun navigateToLogin(authException: AuthenticationException?)
}
