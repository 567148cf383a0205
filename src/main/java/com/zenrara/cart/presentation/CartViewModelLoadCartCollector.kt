/*
 * Applies the result of loading a single cart to _cartsViewState. On success the Cart is mapped to
 * the UI model and becomes selectedCart, and error and loading are cleared. On error selectedCart
 * is dropped, loading ends, and either authException or error is set depending on whether the
 * failure is an AuthenticationException. Both dialog actions call dismissError. cartListState is
 * not touched in either branch.
 */
package com.zenrara.cart.presentation

import com.zenrara.cart.domain.model.Cart
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class CartViewModelLoadCartCollector(
    private val viewModel: CartViewModel,
) : FlowCollector<ResponseResource<Cart>> {
    override suspend fun emit(value: ResponseResource<Cart>) {
        when (value) {
            is ResponseResource.Success<Cart> -> {
                viewModel._cartsViewState.update { current ->
                    val currentState = viewModel._cartsViewState.value
                    currentState.copy(
                        selectedCart =
                            viewModel.uiCartItemMapper
                                .mapToUI(value.data)
                                .copy(
                                    cartNote =
                                        if (current
                                                .selectedCart
                                                ?.cartId == value.data.cartId
                                        ) {
                                            current.selectedCart?.cartNote
                                        } else {
                                            null
                                        },
                                ),
                        error = null,
                        isLoading = false,
                    )
                }
            }

            is ResponseResource.Error -> {
                viewModel._cartsViewState.update { current ->
                    val currentState = viewModel._cartsViewState.value
                    currentState.copy(
                        selectedCart = null,
                        isLoading = false,
                        authException = if (value.error is AuthenticationException) {
                            AuthenticationException(
                                message = value.error.message,
                                positiveAction = {
                                    viewModel.dismissError()
                                },
                                negativeAction = {
                                    viewModel.dismissError()
                                },
                            )
                        } else {
                            null
                        },
                        error = if (value.error is AuthenticationException) {
                            null
                        } else {
                            UiError(
                                errorMessage = value.error.message.orEmpty(),
                                positiveAction = {
                                    viewModel.dismissError()
                                },
                                negativeAction = {
                                    viewModel.dismissError()
                                },
                            )
                        },
                    )
                }
            }
        }
    }
}
