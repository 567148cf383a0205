/*
 * Holds one home-screen section ready for display, with its type, texts, visibility flags and the
 * banners, branches and products it lists.
 */
package com.zenrara.home.presentation.data

data class UiSectionItem(
    val id : Int,
    val sectionsType: CmsSectionTypeEnums,
    val name: String,
    val description: String,
    val showingSectionTitle: Boolean,
    val showingSectionDescription: Boolean,
    val banners : List<UiBannerItem>,
    val branches : List<UiBranchItem>,
    val products : List<UiProductItem>,
    val uiHomeLocationItem: UiHomeLocationItem? = null
)
