/*
 * Binds one time slot to the selection callback, so invoking it with no arguments calls onSelect
 * with that slot.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

import com.zenrara.orders.presentation.customer.createOrder.data.UiScheduleDay

internal class TimesListTimeSelect(
    private val onSelect: (UiScheduleDay.UiScheduleTime) -> Unit,
    private val time: UiScheduleDay.UiScheduleTime,
) : Function0<kotlin.Unit> {
  override fun invoke() = onSelect(time)
}
