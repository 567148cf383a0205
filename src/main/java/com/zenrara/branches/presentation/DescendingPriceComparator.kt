/*
 * Orders product items from most to least expensive by parsing both formatted prices and comparing
 * them with the arguments swapped.
 */
package com.zenrara.branches.presentation

import com.zenrara.branches.presentation.data.UiBranchProductItem
import com.zenrara.core.utilities.CurrencyHelper

internal class DescendingPriceComparator : Comparator<UiBranchProductItem> {
    override fun compare(a: UiBranchProductItem, b: UiBranchProductItem): Int {
        return compareValues(
            CurrencyHelper.fromFormattedPrice(b.productPrice),
            CurrencyHelper.fromFormattedPrice(a.productPrice)
        )
    }
}
