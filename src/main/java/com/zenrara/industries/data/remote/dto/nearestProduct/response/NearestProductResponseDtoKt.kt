package com.zenrara.industries.data.remote.dto.nearestProduct.response
