package com.zenrara.cart.data.remote.dto.getProductsByIds.response
