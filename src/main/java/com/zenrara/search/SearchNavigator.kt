/*
 * Lists the screen changes that the search feature can ask whoever implements navigation to
 * perform.
 */
package com.zenrara.search

import com.zenrara.core.utilities.network.AuthenticationException

interface SearchNavigator {
    fun navigateBack()
    /**
     * The exception is nullable, so a caller may ask for login without passing one.
     */
    fun navigateToLogin(authException: AuthenticationException?)
    fun navigateToIndustry(id: Long, name: String)
    fun navigateToStore(branchId: Long)
    fun navigateToProduct(branchId: Long, productId: String)
    fun navigateToSetLocation()
}
