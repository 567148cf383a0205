/*
 * Turns a domain BranchListItem into a display row: copies ids and flags, formats text fields, and
 * checks order types; isPrime is not set, so it stays false.
 */
package com.zenrara.branches.presentation.data

import com.zenrara.branches.domain.model.Branch
import com.zenrara.branches.domain.model.BranchListItem
import com.zenrara.core.utilities.LanguageHelper
import com.pridarex.kmmcommons.utils.UiMapper

class UiBranchListMapper : UiMapper<BranchListItem, UiBranchListItem> {
    override fun mapToUI(domain: BranchListItem): UiBranchListItem {
        return UiBranchListItem(
            id = domain.id,
            storeId = domain.storeId,
            storeName = domain.storeName,
            name = domain.name,
            logoURL = domain.logoURL,
            distance = domain.distance.toString() + " " + LanguageHelper.getLocalizedValue("km", "كم"),
            isOpen = domain.isOpen,
            isExpress = domain.isExpress,
            industries = LanguageHelper.getLocalizedValue(domain.industries.take(2).joinToString(" • ") { it.englishName }, domain.industries.take(2).joinToString(" • ") { it.arabicName }),
            isGlobalShipping = domain.orderTypes.any { it == Branch.OrderType.OrderType.GLOBAL },
            isGiftBranch = domain.orderTypes.any { it == Branch.OrderType.OrderType.GIFT }
        )
    }
}
