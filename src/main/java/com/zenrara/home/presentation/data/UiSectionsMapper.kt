/*
 * Converts a domain section response into the UI section model, mapping each nested banner, branch
 * and product list with its own item mapper. The section type is resolved through getSectionType,
 * and the location item is left at its null default.
 */
package com.zenrara.home.presentation.data

import com.zenrara.home.domain.model.SectionsResponseItem
import com.pridarex.kmmcommons.utils.UiMapper

class UiSectionsMapper:UiMapper<SectionsResponseItem,UiSectionItem> {
    /**
     * Each item mapper is built only on first use, so it is never created while every list it maps
     * is empty.
     */
    private val bannerMapper by lazy { UiBannerMapper() }
    private val branchMapper by lazy { UiBranchMapper() }
    private val productMapper by lazy { UiProductMapper() }
    override fun mapToUI(domain: SectionsResponseItem): UiSectionItem {
        // For a NEARBY_LIST section with five branches, take(3) keeps the first three; with two
        // branches, both stay.
        return UiSectionItem(
            id = domain.id,
            sectionsType = getSectionType(domain.sectionsType),
            name = domain.name,
            description = domain.description,
            showingSectionTitle = domain.showingSectionTitle,
            showingSectionDescription = domain.showingSectionDescription,
            banners = domain.banners.map { bannerMapper.mapToUI(it) },
            // Nearby sections only show the first three branches
            branches = if (getSectionType(domain.sectionsType) == CmsSectionTypeEnums.NEARBY_LIST)
                domain.branches.take(3).map { branchMapper.mapToUI(it) }
            else
                domain.branches.map { branchMapper.mapToUI(it) },
            products = domain.products.map { productMapper.mapToUI(it) },
        )
    }

}
