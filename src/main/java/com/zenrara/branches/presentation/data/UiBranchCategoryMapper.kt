/*
 * Converts a domain BranchCategory into its display model, passing subcategories and products to
 * their own mappers and taking the name from LanguageHelper.
 */
package com.zenrara.branches.presentation.data

import com.zenrara.branches.domain.model.BranchCategory
import com.zenrara.core.utilities.LanguageHelper
import com.pridarex.kmmcommons.utils.UiMapper

class UiBranchCategoryMapper : UiMapper<BranchCategory, UiBranchCategoryItem>{
    private val uiBranchSubCategoryMapper = UiBranchSubCategoryMapper()
    private val uiBranchProductMapper = UiBranchProductMapper()
    override fun mapToUI(domain: BranchCategory): UiBranchCategoryItem {
        return UiBranchCategoryItem(
            id = domain.id,
            name =  LanguageHelper.getLocalizedValue(domain.categoryNameEnglish, domain.categoryNameArabic),
            subCategories = domain.subCategories.map { uiBranchSubCategoryMapper.mapToUI(it) },
            products = domain.products.map { uiBranchProductMapper.mapToUI(it) },
            isSelected = false
        )
    }
}
