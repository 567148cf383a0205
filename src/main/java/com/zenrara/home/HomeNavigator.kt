/*
 * Declares every screen change the home feature can request. Home code and the banner router
 * depend on this interface instead of a concrete navigation stack, and each implementation decides
 * how a move is carried out.
 */
package com.zenrara.home

import com.zenrara.branches.domain.model.ProductType
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.home.presentation.data.UiBranchItem

interface HomeNavigator {

    fun navigateToSearch()
    fun navigateToOrderDetails(orderId: Long)
    fun navigateToStore(branchId: Long)
    /**
     * authException defaults to null, so callers may open login without a cause; when one is
     * passed, the implementation receives the authentication failure.
     */
    fun navigateToLogin(authException: AuthenticationException? = null)
    fun navigateToSetLocation()
    fun navigateToNearbyStores()
    fun navigateToDigitalCards()
    fun navigateToPrimePopup()
    fun navigateToLiveVideos()
    /**
     * Banner LIST_OF_PRODUCTS destinations also land here, with an empty title.
     */
    fun navigateToSubIndustry(subIndustryId: Long, subIndustryTitle: String)
    fun navigateToProduct(branchId: Long, productId: String)
    /**
     * Unlike navigateToProduct, this also takes a ProductType.
     */
    fun navigateToProductBottomSheet(branchId: Long, productId: String, productType: ProductType)
    fun navigateToListOfBranches(branches: List<UiBranchItem>)
    fun navigateToWishlist()
    fun navigateToOrders()
    fun navigateToWebView(url: String)
    fun navigateToCategory(industryId: Long, industryName: String)
    /** Hands the page to the phone's browser. */
    fun openInBrowser(url: String)
    /** Opens one of the app's own links (pik-customer://...) in the app. */
    fun navigateToInAppLink(link: String)
    fun navigateBack()
    fun exitApp()
    fun navigateBackToHome(locationUpdated: Boolean)
}
