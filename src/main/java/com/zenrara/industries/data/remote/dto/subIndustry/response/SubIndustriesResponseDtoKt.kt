package com.zenrara.industries.data.remote.dto.subIndustry.response
