package com.zenrara.search.data.remote.dto.searchProducts.response
