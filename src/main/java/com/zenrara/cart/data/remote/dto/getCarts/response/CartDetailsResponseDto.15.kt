package com.zenrara.cart.data.remote.dto.getCarts.response
