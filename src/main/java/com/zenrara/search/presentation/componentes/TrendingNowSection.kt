/*
 * Renders a trending-now heading above a wrapping row of chips, one per trending store, each
 * labelled with the store name and a fire emoji. Tapping a chip passes that store item back
 * through onClick. The component holds no state, and with an empty list it shows only the heading.
 */
package com.zenrara.search.presentation.componentes

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.components.PikAssistChip
import com.zenrara.core.designSystem.theme.titleExtraSmall
import com.zenrara.search.R
import com.zenrara.search.presentation.data.UiTrendingStoreItem

@Composable
fun TrendingNowSection(
  modifier: Modifier = Modifier,
  list: List<UiTrendingStoreItem> = emptyList(),
  onClick: (UiTrendingStoreItem) -> Unit
) {
  // animateContentSize animates height changes, such as the list going from empty to filled.
  Column(
    modifier = modifier
        .animateContentSize()
        .fillMaxWidth(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {

    Text(
      text = stringResource(R.string.search_trending_now),
      color = MaterialTheme.colorScheme.onBackground,
      style = MaterialTheme.typography.titleExtraSmall
    )
    Spacer(modifier = Modifier.height(12.dp))
    // Chips wrap to a new line when the width runs out or after five in a row, with 8 dp gaps both
    // ways.
    FlowRow(
      Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.spacedBy(8.dp),
      verticalArrangement = Arrangement.spacedBy(8.dp),
      maxItemsInEachRow = 5,
    ) {
      list.forEach {
        PikAssistChip(label = "${it.name} 🔥", onClick = { onClick(it) })
      }
    }
  }


}
