/*
 * Orders product items by their soldOut value, comparing a before b, so for a Boolean flag false
 * sorts ahead of true.
 */
package com.zenrara.branches.presentation

import com.zenrara.branches.presentation.data.UiBranchProductItem

internal class DescendingSoldOutComparator : Comparator<UiBranchProductItem> {
    override fun compare(a: UiBranchProductItem, b: UiBranchProductItem): Int {
        return compareValues(a.soldOut, b.soldOut)
    }
}
