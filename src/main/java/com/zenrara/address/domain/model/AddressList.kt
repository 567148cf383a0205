package com.zenrara.address.domain.model
