/*
 * Maps each industry group after the first into a UiGroupedIndustries, localizing both the group
 * name and every industry name inside it.
 */
package com.zenrara.branches.presentation.data

import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.industries.domain.model.GroupedIndustriesItem
import com.pridarex.kmmcommons.utils.UiMapper

class UiGroupedIndustriesMapper : UiMapper<List<GroupedIndustriesItem>, List<UiGroupedIndustries>> {
    // Skips the first group, which UiFeaturedIndustriesMapper maps.
    override fun mapToUI(domain: List<GroupedIndustriesItem>): List<UiGroupedIndustries> {
        // drop(1) returns an empty list for zero or one group, so short input raises no error;
        // three groups yield two entries, in their original order.
        return domain.drop(1).map {
            UiGroupedIndustries(
                name = LanguageHelper.getLocalizedValue(
                    it.englishName,
                    it.arabicName
                ),
                industries = it.industries.map { industry ->
                    UiIndustryItem(
                        id = industry.id,
                        name = LanguageHelper.getLocalizedValue(
                            industry.englishName,
                            industry.arabicName
                        )
                    )
                }
            )
        }
    }
}
