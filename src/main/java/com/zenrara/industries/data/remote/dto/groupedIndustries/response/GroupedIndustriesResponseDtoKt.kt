package com.zenrara.industries.data.remote.dto.groupedIndustries.response
