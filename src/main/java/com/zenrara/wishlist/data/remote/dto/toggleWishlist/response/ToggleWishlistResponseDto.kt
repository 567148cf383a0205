package com.zenrara.wishlist.data.remote.dto.toggleWishlist.response
