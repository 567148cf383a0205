package com.zenrara.search.data.remote.dto.trendingStores.response
