/*
 * Appends each emitted list of native payment methods to the list it is given, marking a method
 * selected when its type matches the order's recorded payment type; repeated emissions accumulate.
 */
package com.zenrara.orders.presentation.customer.orderDetails

import com.zenrara.payment.presentation.data.UiPaymentMethod

import kotlinx.coroutines.flow.FlowCollector

class LoadPaymentMethodsCollector(
    private val paymentMethods: MutableList<UiPaymentMethod>,
    private val viewModel: OrderCustomerDetailsViewModel
) : FlowCollector<List<UiPaymentMethod>> {
    override suspend fun emit(value: List<UiPaymentMethod>) {
        value.map { method ->
            paymentMethods.add(
                method.copy(isSelected = viewModel._orderDetailState.value.data?.payment?.paymentMethodType == method.paymentMethodType)
            )
        }
    }
}
