/*
 * Turns industry details into display names, picking each item's English or Arabic name through
 * LanguageHelper.
 */
package com.zenrara.home.presentation.data

import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.industries.domain.model.IndustryDetailsItem
import com.pridarex.kmmcommons.utils.UiMapper

class UiIndustriesMapper : UiMapper<List<IndustryDetailsItem>, List<String>> {
    /**
     * Keeps input order and size; an empty list yields an empty list.
     */
    override fun mapToUI(domain: List<IndustryDetailsItem>): List<String> = domain.map { industryItem ->
        LanguageHelper.getLocalizedValue(industryItem.englishName, industryItem.arabicName)
    }
}
