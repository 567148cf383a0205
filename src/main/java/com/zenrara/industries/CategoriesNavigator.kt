/*
 * Declares the navigation moves the categories screens request: subcategories, product lists, a
 * single product, search, back and login.
 */
package com.zenrara.industries

import com.zenrara.core.utilities.network.AuthenticationException

interface CategoriesNavigator {
    fun navigateToSubcategory(id: Long, name: String?)
    fun navigateToProducts(id: Long, name: String?)
    fun navigateToProduct(branchId: Long, productId: String)
    fun navigateBack()
    fun navigateToSearch()
    fun navigateToLogin(authException: AuthenticationException?)
}
