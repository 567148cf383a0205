package com.zenrara.branches.data.remote.dto.getProductsByIds.response
