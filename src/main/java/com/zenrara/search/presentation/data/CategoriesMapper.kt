/*
 * Flattens grouped industries into one list of UI category items, each holding an industry id and
 * a name chosen by LanguageHelper from its English and Arabic names.
 */
package com.zenrara.search.presentation.data

import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.industries.domain.model.GroupedIndustriesItem
import com.pridarex.kmmcommons.utils.UiMapper

class CategoriesMapper : UiMapper<List<GroupedIndustriesItem>, List<UiCategoryItem>> {
    override fun mapToUI(domain: List<GroupedIndustriesItem>): List<UiCategoryItem> {
        // Group boundaries are lost, and output order is group order, then industry order within
        // each group.
        return domain.flatMap { it.industries }.map {
            UiCategoryItem(
                it.id,
                LanguageHelper.getLocalizedValue(it.englishName, it.arabicName)
            )
        }
    }
}
