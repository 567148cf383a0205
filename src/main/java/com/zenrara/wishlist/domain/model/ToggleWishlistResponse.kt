/*
 * Treats a plain list of item and branch pairs as the toggle response type.
 */
package com.zenrara.wishlist.domain.model

typealias ToggleWishlistResponse = List<ToggleWishlistResponseItem>
