/*
 * Converts a domain IndustryDetailsItem into the display model through the UiMapper contract,
 * collapsing each English and Arabic pair of texts into one value.
 */
package com.zenrara.industries.presentation.data

import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.industries.domain.model.IndustryDetailsItem
import com.pridarex.kmmcommons.utils.UiMapper

class UiIndustriesMapper: UiMapper<IndustryDetailsItem, UiIndustryDetailsItem> {
    /**
     * The ids and isSelected are copied unchanged. Description, imagePath and name each pass the
     * English value first and the Arabic second to LanguageHelper.getLocalizedValue, whose single
     * result fills the String field.
     */
    override fun mapToUI(domain: IndustryDetailsItem): UiIndustryDetailsItem {
        return UiIndustryDetailsItem(
            id = domain.id,
            parentId = domain.parentId,
            storeId = domain.storeId,
            description = LanguageHelper.getLocalizedValue(domain.englishDescription, domain.arabicDescription),
            imagePath = LanguageHelper.getLocalizedValue(domain.englishImagePath, domain.arabicImagePath),
            name = LanguageHelper.getLocalizedValue(domain.englishName, domain.arabicName),
            isSelected = domain.isSelected
        )
    }
}
