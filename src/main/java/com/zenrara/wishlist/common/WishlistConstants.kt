/*
 * Holds the wishlist request paths and the unit label shown beside distances.
 */
package com.zenrara.wishlist.common

object WishlistConstants {
    /** API Endpoints */
    const val GET_WISHLIST = "/mobile/wishlists"

    const val TOGGLE_WISHLIST = "/users/wishlists/items/add-or-delete"

    /** UI Constants */
    const val DISTANCE_KILOMETERS = "km"
}
