package com.zenrara.core.navigation.destinations
