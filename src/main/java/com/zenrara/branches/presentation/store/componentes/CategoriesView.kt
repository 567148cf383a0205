/*
 * Draws a horizontally scrolling row of category chips, and a selected category expands in place
 * to show its subcategory chips beside it. Selection comes only from each item's isSelected flag
 * and is never changed here. Taps go out through the callbacks, so the caller must update the list
 * for the chips to change. Every close icon, on a category or a subcategory, calls
 * onCategoryCleared.
 */
package com.zenrara.branches.presentation.store.componentes

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zenrara.branches.presentation.data.UiBranchCategoryItem
import com.zenrara.core.designSystem.components.PikChip
import com.zenrara.core.designSystem.theme.spacing

@Composable
fun CategoriesView(
    categories: List<UiBranchCategoryItem>,
    onCategorySelected: (UiBranchCategoryItem) -> Unit,
    onSubCategorySelected: (UiBranchCategoryItem.UiBranchSubcategoryItem) -> Unit,
    onCategoryCleared: () -> Unit,
) {
    // animateContentSize on the row and on each chip lets width changes ease in when a category's
    // subcategories appear or disappear.
    LazyRow(
        modifier = Modifier.fillMaxWidth().animateContentSize(),
        contentPadding = PaddingValues(start = 8.dp, end = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemSpacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        items(categories) { category ->
            PikChip(
                modifier = Modifier.animateContentSize(),
                showCloseIcon = category.isSelected,
                label = category.name,
                selected = category.isSelected,
                onClick = {
                    if (category.isSelected) {
                        // Tapping a category that is already selected works as a toggle and clears
                        // it instead of selecting it again.
                        onCategoryCleared()
                    } else {
                        onCategorySelected(category)
                    }
                },
                onCloseClick = onCategoryCleared
            )
            // The subcategory row is emitted inside the same lazy item as its parent chip, so it
            // sits right after that chip and scrolls with it. Each selected category in the list
            // expands this way.
            if (category.isSelected) {
                Row(
                    modifier = Modifier
                        .animateContentSize()
                        .padding(horizontal = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    category.subCategories.forEach { subCategory ->
                        PikChip(
                            modifier = Modifier.animateContentSize(),
                            showCloseIcon = subCategory.isSelected,
                            label = subCategory.name,
                            highlighted = true,
                            selected = subCategory.isSelected,
                            onClick = {
                                if (!subCategory.isSelected) {
                                    // Tapping a subcategory that is already selected does nothing.
                                    // Its close icon clears the whole category, not just that
                                    // subcategory.
                                    onSubCategorySelected(subCategory)
                                }
                            },
                            onCloseClick = onCategoryCleared
                        )
                    }
                }
            }
        }
    }
}
