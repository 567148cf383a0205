/*
 * Applies the result of a cart deletion to CartViewModel's state, which it updates directly
 * through the view model's internal flow. A failure resets the paged list state and shows either
 * an authentication dialog or a general error, with every dialog button calling dismissError. A
 * success removes the deleted cart from the list, and when no carts remain it hands over to
 * handleEmptyLayout.
 */
package com.zenrara.cart.presentation

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class DeleteCartCollector(
    private val viewModel: CartViewModel,
    private val cartId: Long,
) : FlowCollector<ResponseResource<Unit>> {
    override suspend fun emit(responseResource: ResponseResource<Unit>) {
        when (responseResource) {
            is ResponseResource.Error -> {
                viewModel._cartsViewState.update {
                    viewModel._cartsViewState.value.copy(
                        cartListState = it.cartListState.reset(),
                        authException = if (responseResource.error is AuthenticationException) AuthenticationException(responseResource.error.message, positiveAction = {viewModel.dismissError()}, negativeAction = {viewModel.dismissError()}) else null,
                        error = if (responseResource.error !is AuthenticationException)  UiError(errorMessage = responseResource.error.message?:"", positiveAction = {viewModel.dismissError()}, negativeAction = {viewModel.dismissError()}) else null,
                        isLoading = false
                    )
                }
            }
            is ResponseResource.Success -> {
                // Filtering keeps the other carts in order; when the result is empty, the empty
                // layout takes over and the count message is not recomputed.
                val list = viewModel._cartsViewState.value.cartListState.data?.filter { it.cartId != cartId }
                if (!list.isNullOrEmpty()){
                    viewModel._cartsViewState.update {
                        viewModel._cartsViewState.value.copy(
                            cartListState = it.cartListState.updateData(list),
                            cartsCountMessage = viewModel.getCartsCountMessage(carts = list),
                            showProductsLayout = false,
                            products = null,
                            isLoading = false
                        )
                    }
                }else{
                    viewModel.handleEmptyLayout()
                }
            }
        }
    }
}
