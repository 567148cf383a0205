package com.zenrara.home.presentation.data

import com.zenrara.location.domain.model.Location

/**
 * UI model for home screen location item
 */
data class UiHomeLocationItem(
    val location: Location,
    val name: String,
    val city: String = ""
)
