package com.zenrara.payment.domain.model
