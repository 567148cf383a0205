/*
 * Orders product items from cheapest to most expensive by turning each formatted price string back
 * into a value with CurrencyHelper and comparing those values.
 */
package com.zenrara.branches.presentation

import com.zenrara.branches.presentation.data.UiBranchProductItem
import com.zenrara.core.utilities.CurrencyHelper

internal class AscendingPriceComparator : Comparator<UiBranchProductItem> {
    override fun compare(a: UiBranchProductItem, b: UiBranchProductItem): Int {
        return compareValues(
            CurrencyHelper.fromFormattedPrice(a.productPrice),
            CurrencyHelper.fromFormattedPrice(b.productPrice)
        )
    }
}
