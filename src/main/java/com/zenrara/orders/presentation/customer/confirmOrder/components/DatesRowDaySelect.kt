/*
 * Binds one day to the selection callback, so invoking it with no arguments calls onSelect with
 * that day.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

import com.zenrara.orders.presentation.customer.createOrder.data.UiScheduleDay

internal class DatesRowDaySelect(
    private val onSelect: (UiScheduleDay) -> Unit,
    private val day: UiScheduleDay,
) : Function0<kotlin.Unit> {
  override fun invoke() = onSelect(day)
}
