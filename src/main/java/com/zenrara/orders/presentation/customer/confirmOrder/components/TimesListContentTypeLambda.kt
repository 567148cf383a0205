/*
 * Turns a list index into a content type by passing the time slot at that index to the supplied
 * contentType function.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

import com.zenrara.orders.presentation.customer.createOrder.data.UiScheduleDay

internal class TimesListContentTypeLambda(
    private val contentType: (UiScheduleDay.UiScheduleTime) -> Any?,
    private val items: List<UiScheduleDay.UiScheduleTime>,
) : Function1<Int, Any?> {
  override fun invoke(index: Int) = contentType(items[index])
}
