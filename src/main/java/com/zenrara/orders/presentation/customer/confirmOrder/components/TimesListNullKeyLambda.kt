/*
 * Singleton function that ignores its argument and always returns null.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

internal object TimesListNullKeyLambda : Function1<Any?, Nothing?> {
  override fun invoke(p1: Any?) = null
}
