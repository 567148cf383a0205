package com.zenrara.address.data.remote.dto.getAddress
