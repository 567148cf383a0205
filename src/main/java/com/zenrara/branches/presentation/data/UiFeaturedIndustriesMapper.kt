/*
 * Turns the first industry group into a flat list of UiIndustryItem, each holding its id and
 * localized name.
 */
package com.zenrara.branches.presentation.data

import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.industries.domain.model.GroupedIndustriesItem
import com.pridarex.kmmcommons.utils.UiMapper

class UiFeaturedIndustriesMapper : UiMapper<List<GroupedIndustriesItem>, List<UiIndustryItem>> {
    // Only the first group is mapped.
    override fun mapToUI(domain: List<GroupedIndustriesItem>): List<UiIndustryItem> {
        // An empty input list gives an empty list rather than null, and a first group with two
        // industries gives two items.
        return (domain.firstOrNull())?.industries?.map {
            UiIndustryItem(
                id = it.id,
                name = LanguageHelper.getLocalizedValue(
                    it.englishName,
                    it.arabicName
                )
            )
        } ?: emptyList()
    }
}
