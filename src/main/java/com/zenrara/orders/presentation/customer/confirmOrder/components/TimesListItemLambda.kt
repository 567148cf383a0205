/*
 * Looks up a time slot by index in the held list and draws it, handing TimeBox the slot string,
 * the selection flag and a click action bound to that slot.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.zenrara.orders.presentation.customer.createOrder.data.UiScheduleDay

// Renders the time slot at the given index as a selectable time box.
internal class TimesListItemLambda(
    private val items: List<UiScheduleDay.UiScheduleTime>,
    private val onSelect: (UiScheduleDay.UiScheduleTime) -> Unit,
) {
  @Composable
  fun invoke(
      scope: LazyItemScope,
      index: Int,
  ) {
    // An index outside the list throws IndexOutOfBoundsException.
    val time = items[index]
    // remember is keyed on onSelect and time, so the TimesListTimeSelect instance is reused until
    // either changes.
    TimeBox(
        time.timeSlotString,
        time.isSelected,
        remember(onSelect, time) { TimesListTimeSelect(onSelect = onSelect, time = time) },
    )
  }
}
