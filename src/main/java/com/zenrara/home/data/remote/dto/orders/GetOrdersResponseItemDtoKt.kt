package com.zenrara.home.data.remote.dto.orders
