/*
 * Turns domain branches into UiBranchItem rows, one per branch in the same order, adding a
 * localized unit to the distance and shortening the industries to one label.
 */
package com.zenrara.search.presentation.data

import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.search.domain.model.Branch
import com.pridarex.kmmcommons.utils.UiMapper

class UiBranchMapper: UiMapper<List<Branch>, List<UiBranchItem>> {
    override fun mapToUI(domain: List<Branch>): List<UiBranchItem> {
        // Both name and storeName come from the branch's storeName, while id is the branch id and
        // storeId is its store's id.
        return domain.map { data ->
             UiBranchItem(
                id = data.id,
                name = data.storeName,
                logoURL = data.logoURL,
                distance = "${data.distance} ${LanguageHelper.getLocalizedValue("km", "كم")}",
                isOpen = data.isOpen,
                isExpress = data.isExpress,
                storeId = data.storeId,
                storeName = data.storeName,
                industries = with(data.industries.take(2).joinToString(" • ") { it.arabicName })
                {
                    // Only the first two industries are used, so [Food, Coffee, Bakery] gives
                    // "Food • Coffee"; the Arabic join bound as this by with becomes the second
                    // argument, and an empty list gives empty strings.
                    LanguageHelper.getLocalizedValue(data.industries.take(2)
                        .joinToString(" • ") { it.englishName }, this)
                }
            )
        }
    }
}
