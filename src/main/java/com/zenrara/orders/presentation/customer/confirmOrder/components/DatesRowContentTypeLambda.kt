/*
 * Turns a list index into a content type by passing the day at that index to the supplied
 * contentType function.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

import com.zenrara.orders.presentation.customer.createOrder.data.UiScheduleDay

internal class DatesRowContentTypeLambda(
    private val contentType: (UiScheduleDay) -> Any?,
    private val items: List<UiScheduleDay>,
) : Function1<Int, Any?> {
  override fun invoke(index: Int) = contentType(items[index])
}
