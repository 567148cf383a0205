/*
 * Converts one domain sub-industry item into UiSubIndustriesDetailsItem: ids pass through
 * unchanged, while description, image path and name each become one value that LanguageHelper
 * picks from an English and Arabic pair.
 */
package com.zenrara.industries.presentation.data

import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.industries.domain.model.SubIndustriesDetailsItem
import com.pridarex.kmmcommons.utils.UiMapper

class UiSubIndustriesMapper :
    UiMapper<
            SubIndustriesDetailsItem,
            UiSubIndustriesDetailsItem
            > {

    override fun mapToUI(
        domain: SubIndustriesDetailsItem
    ): UiSubIndustriesDetailsItem {

        // Named arguments let the fields appear in a different order from the constructor (name
        // last here), so reordering the data class parameters will not silently swap these
        // same-typed String values.
        return UiSubIndustriesDetailsItem(

            id = domain.id,

            parentId = domain.parentId,

            storeId = domain.storeId,

            /*
             * Arabic + English localized
             */
            description = LanguageHelper.getLocalizedValue(
                english = domain.englishDescription,
                arabic = domain.arabicDescription
            ),

            /*
             * Arabic + English localized
             */
            imagePath = LanguageHelper.getLocalizedValue(
                english = domain.englishImagePath,
                arabic = domain.arabicImagePath
            ),

            /*
             * Arabic + English localized
             */
            name = LanguageHelper.getLocalizedValue(
                english = domain.englishName,
                arabic = domain.arabicName
            )
        )
    }
}
