/*
 * Turns a domain subcategory into its UI item, choosing the English or Arabic name through
 * LanguageHelper.
 */
package com.zenrara.branches.presentation.data

import com.zenrara.branches.domain.model.BranchCategory
import com.zenrara.core.utilities.LanguageHelper
import com.pridarex.kmmcommons.utils.UiMapper

internal class UiBranchSubCategoryMapper :
    UiMapper<BranchCategory.BranchSubCategory, UiBranchCategoryItem.UiBranchSubcategoryItem> {
    /**
     * Every mapped subcategory starts unselected, and its id passes through unchanged.
     */
    override fun mapToUI(
        domain: BranchCategory.BranchSubCategory
    ): UiBranchCategoryItem.UiBranchSubcategoryItem =
        UiBranchCategoryItem.UiBranchSubcategoryItem(
            id = domain.id,
            name = LanguageHelper.getLocalizedValue(
                english = domain.nameEnglish,
                arabic = domain.nameArabic
            ),
            isSelected = false
        )
}
