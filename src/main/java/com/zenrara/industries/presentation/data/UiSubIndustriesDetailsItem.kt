/*
 * Display-ready sub-industry fields, with text already localized by UiSubIndustriesMapper.
 */
package com.zenrara.industries.presentation.data

data class UiSubIndustriesDetailsItem(
    val id: Long,
    val parentId: Int,
    val storeId: Long,
    val description: String,
    val name: String,
    val imagePath: String
)
