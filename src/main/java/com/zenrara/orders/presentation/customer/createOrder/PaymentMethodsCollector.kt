package com.zenrara.orders.presentation.customer.createOrder

import com.zenrara.payment.presentation.data.UiPaymentMethod

import kotlinx.coroutines.flow.FlowCollector

class PaymentMethodsCollector(
    private val paymentMethods: MutableList<UiPaymentMethod>,
    private val viewModel: CreateOrderViewModel
) : FlowCollector<List<UiPaymentMethod>> {
    override suspend fun emit(list: List<UiPaymentMethod>) {
        // Stores a copy marked as selected when it matches the current selection; the first received method is applied
        list
            .map { method ->
                paymentMethods.add(
                    method.copy(
                        isSelected = viewModel._createOrderState.value.selectedPaymentMethod?.paymentMethodType == method.paymentMethodType
                    )
                )
                // Returns the received method rather than the marked copy, so setPaymentMethod
                // receives the method without the isSelected change.
                method
            }
            .firstOrNull()?.let {
                // An empty list stores nothing and never calls setPaymentMethod.
                viewModel.setPaymentMethod(it)
            }
    }
}
