/*
 * Display-ready branch fields with distance as formatted text; @Serializable lets
 * kotlinx.serialization encode and decode instances.
 */
package com.zenrara.home.presentation.data

import kotlinx.serialization.Serializable

@Serializable
data class UiBranchItem(
    val id: Long,
    val name: String,
    val distance: String,
    val isOpen: Boolean,
    val isExpress: Boolean,
    val logoURL: String,
    val storeId: Long,
    val storeName: String
)
