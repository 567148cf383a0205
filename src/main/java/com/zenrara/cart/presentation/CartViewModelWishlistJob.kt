/*
 * Gets the wishlist for the given location, with clearCache set to true, and collects it into the
 * caller's list through CartViewModelWishlistCollector. It suspends until the flow completes. A
 * null location sends null latitude and longitude.
 */
package com.zenrara.cart.presentation

import com.zenrara.cart.presentation.data.UiProductItem
import com.zenrara.location.domain.model.Location

internal suspend fun CartViewModel.loadWishlistProducts(
    location: Location?,
    wishlistProducts: MutableList<UiProductItem>
) {
                wishListRepository.getWishlist(
                    latitude = location?.latitude,
                    longitude = location?.longitude,
                    clearCache = true
                ).collect(
                    collector = CartViewModelWishlistCollector(wishlistProducts)
                )
}
