/*
 * Declares the navigation requests the wishlist feature can make, leaving how each destination
 * opens to the implementer.
 */
package com.zenrara.wishlist

import com.zenrara.core.utilities.network.AuthenticationException

interface WishlistNavigator {
    fun navigateBack()
    fun navigateToHome()
    fun navigateToStore(branchId: Long)
    fun navigateToProduct(branchId: Long, productId: String)
    fun navigateToLogin(authException: AuthenticationException?)
}
