/*
 * Display-ready industry whose description, name and image path are already single localized
 * strings.
 */
package com.zenrara.industries.presentation.data

data class UiIndustryDetailsItem(
    val id: Long,
    val parentId: Int,
    val storeId: Long,
    val description: String,
    val name: String,
    val imagePath: String,
    val isSelected: Boolean
)
