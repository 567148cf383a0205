/*
 * Draws the chip for one value of a variant option and is invoked by index inside a lazy list
 * scope; its click reports both the option and the chosen value to onVariantSelected.
 */
package com.zenrara.branches.presentation.product.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.zenrara.branches.presentation.data.UiBranchProductItem

// Renders one chip per value of a variant option
class VariantOptionChips(private val items: List<UiBranchProductItem.UiVariantOption.UiVariantOptionValue>, private val onVariantSelected: (UiBranchProductItem.UiVariantOption, UiBranchProductItem.UiVariantOption.UiVariantOptionValue) -> Unit, private val option: UiBranchProductItem.UiVariantOption) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val item = items[index]
        // Keyed on the callback, the option and the item, so the click lambda is rebuilt only when
        // one of them changes.
        val onItemClick = androidx.compose.runtime.remember(onVariantSelected, option, item) {
            {
                onVariantSelected(option, item)
            }
        }
        com.zenrara.core.designSystem.components.PikChip(
            label = item.name,
            selected = item.isSelected,
            enabled = item.isSelectable,
            onClick = onItemClick,
        )
    }
}
