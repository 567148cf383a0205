package com.zenrara.industries.data.remote.dto.industries.response
