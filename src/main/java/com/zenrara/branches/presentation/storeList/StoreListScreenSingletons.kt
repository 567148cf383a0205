/*
 * Keeps two composable lambdas as properties of one object, built once when the object loads, so
 * screens pass the same lambda instance each time rather than a new one per composition.
 */
package com.zenrara.branches.presentation.storeList

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.zenrara.core.designSystem.R
import com.zenrara.core.designSystem.components.ListLoadingIndicator

/**
 * Composable lambdas of the store list screen, held as shared instances.
 */
object StoreListScreenSingletons {
  /**
   * Draws the down-arrow icon at 20 dp; its content description gives accessibility services a
   * label for showing shipping filters.
   */
  internal val lambda1 = @Composable {
    Icon(
      painter = painterResource(id = R.drawable.ic_arrow_down),
      contentDescription = "show shipping filters",
      modifier = Modifier.size(20.dp)
    )
  }

  /**
   * Its LazyItemScope receiver limits it to places that take lazy-list item content, where it
   * shows the loading indicator as a row.
   */
  internal val lambda2: @Composable LazyItemScope.() -> Unit = { ListLoadingIndicator() }
}
