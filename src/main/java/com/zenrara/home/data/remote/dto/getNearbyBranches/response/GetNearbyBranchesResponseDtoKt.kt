package com.zenrara.home.data.remote.dto.getNearbyBranches.response
