/*
 * Looks up a day by index in the held list and draws it, handing DateBox the day and date strings,
 * the selection flag and a click action bound to that day.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.zenrara.orders.presentation.customer.createOrder.data.UiScheduleDay

// Renders the day at the given index as a selectable date box.
internal class DatesRowItemLambda(
    private val items: List<UiScheduleDay>,
    private val onSelect: (UiScheduleDay) -> Unit,
) {
  @Composable
  fun invoke(
      scope: LazyItemScope,
      index: Int,
  ) {
    // An index outside the list throws IndexOutOfBoundsException.
    val day = items[index]
    // remember is keyed on onSelect and day, so the same DatesRowDaySelect instance is reused
    // across recompositions until either changes.
    DateBox(
        day.dayString,
        day.dateString,
        day.isSelected,
        remember(onSelect, day) { DatesRowDaySelect(onSelect = onSelect, day = day) },
    )
  }
}
