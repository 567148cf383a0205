package com.zenrara.search.data.remote.dto.searchForBranches.response
