package com.zenrara.home.data.remote.dto.cmsSections.response
