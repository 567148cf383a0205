/*
 * Turns a list of domain sub-industry items into UiSubCategory entries, keeping each id and one
 * name localized from its English and Arabic pair.
 */
package com.zenrara.industries.presentation.data

import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.industries.domain.model.SubIndustriesDetailsItem
import com.zenrara.industries.presentation.category.UiSubCategory
import com.pridarex.kmmcommons.utils.UiMapper

class UiSubCategoriesMapper :
    UiMapper<List<SubIndustriesDetailsItem>, List<UiSubCategory>> {

    override fun mapToUI(
        domain: List<SubIndustriesDetailsItem>
    ): List<UiSubCategory> {

        // map keeps input order and size, so an empty list yields an empty list; descriptions and
        // image paths are dropped here.
        return domain.map {

            UiSubCategory(
                id = it.id,
                name = LanguageHelper.getLocalizedValue(
                    english = it.englishName,
                    arabic = it.arabicName
                )
            )
        }
    }
}
