package com.zenrara.search.data.remote.dto.autoComplete.response
