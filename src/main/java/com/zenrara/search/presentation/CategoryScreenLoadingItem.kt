/*
 * Shows the shared list loading indicator as a cell inside a lazy grid item scope.
 */
package com.zenrara.search.presentation

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.zenrara.core.designSystem.components.ListLoadingIndicator

@Composable
fun LazyGridItemScope.CategoryScreenLoadingItem() {
  ListLoadingIndicator()
}
