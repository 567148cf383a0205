/*
 * Main screen state holding the cart count, null by default.
 */
package com.zenrara.main.presentation

data class MainViewState(
    val cartCount: Int? = null,
)
