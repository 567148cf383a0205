package com.zenrara.orders.data.remote.dto.customer.response
