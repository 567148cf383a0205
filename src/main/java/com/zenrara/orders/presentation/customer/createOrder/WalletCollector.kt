/*
 * Copies each successful wallet response into the view model's shared create-order state, as a
 * wallet-enabled flag and a formatted balance string.
 */
package com.zenrara.orders.presentation.customer.createOrder

import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderState
import com.zenrara.wallet.domain.model.Wallet

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class WalletCollector(private val viewModel: CreateOrderViewModel) :
    FlowCollector<ResponseResource<Wallet>> {
    override suspend fun emit(resource: ResponseResource<Wallet>) {
        // Errors change nothing, so the previous flag and balance stay in the state; the wallet is
        // enabled only for a balance strictly above zero, so 0.0 leaves it disabled.
        when (resource) {
            is ResponseResource.Error -> {}
            is ResponseResource.Success -> viewModel._createOrderState.update { state: CreateOrderState ->
                state.copy(
                    walletEnabled = resource.data.balance > 0.0,
                    userWalletBalance = CurrencyHelper.formatPrice(resource.data.balance),
                )
            }
        }
    }
}
