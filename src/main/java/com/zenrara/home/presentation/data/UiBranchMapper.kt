/*
 * Converts a domain Branch into a UiBranchItem under the UiMapper contract, copying ids and flags
 * unchanged and passing each English/Arabic name pair through LanguageHelper.getLocalizedValue.
 */
package com.zenrara.home.presentation.data

import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.home.domain.model.Branch
import com.pridarex.kmmcommons.utils.UiMapper

class UiBranchMapper : UiMapper<Branch, UiBranchItem> {
    override fun mapToUI(domain: Branch): UiBranchItem {

        // Distance is inserted as-is by string templating, then one space and a unit the same
        // helper picks, so a distance of 2.5 with the English value chosen gives "2.5 km".
        return UiBranchItem(
            id = domain.id,
            name = LanguageHelper.getLocalizedValue(
                domain.englishName,
                domain.arabicName,
            ),
            logoURL = domain.logoURL,
            distance = "${domain.distance} ${LanguageHelper.getLocalizedValue("km", "كم")}",
            isOpen = domain.isOpen,
            isExpress = domain.isExpress,
            storeId = domain.storeId,
            storeName = LanguageHelper.getLocalizedValue(
                domain.storeEnglishName,
                domain.storeArabicName,
            )
        )
    }
}
