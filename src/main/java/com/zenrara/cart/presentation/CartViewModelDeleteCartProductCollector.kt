/*
 * Applies the result of a request that deletes a product from one cart to the shared CartViewModel
 * state. On success, the returned cart is mapped to its UI form and made the selected cart. That
 * cart then replaces the entry with the same cartId in the list. If it leaves the list empty,
 * handleEmptyLayout takes over. On error, only the quantity loading flags are cleared, and one
 * error field is set for the dialog, whose buttons both call dismissError.
 */
package com.zenrara.cart.presentation

import com.zenrara.cart.domain.model.Cart
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * The cartId is the cart that was changed, and it picks which list entry is replaced or has its
 * loading flags cleared; it is not read from the emitted value.
 */
internal class CartViewModelDeleteCartProductCollector(
    private val viewModel: CartViewModel,
    private val cartId: Long
) : FlowCollector<ResponseResource<Cart>> {
    override suspend fun emit(value: ResponseResource<Cart>) {
                when (value) {
                    is ResponseResource.Success -> {
                        val uiCartNew = viewModel.uiCartItemMapper.mapToUI(value.data)
                        // The selected cart is updated right away, before the list is rebuilt, so
                        // it holds the server copy even when the branch below falls through to
                        // handleEmptyLayout.
                        viewModel._cartsViewState.update {
                            viewModel._cartsViewState.value.copy(selectedCart = uiCartNew)
                        }
                        val newList =
                            viewModel._cartsViewState.value.cartListState.data.map {
                                if (it.cartId == cartId)
                                    uiCartNew
                                else
                                    it
                            }.filter { it.numberOfItems > 0 }

                        // A non-empty list keeps the carts layout, hides the products layout,
                        // clears products and ends loading.
                        if (newList.isNotEmpty()) {
                            viewModel._cartsViewState.update { cartState ->
                                val cartState1 = viewModel._cartsViewState.value
                                cartState1.copy(
                                    cartListState = cartState.cartListState.updateData(newList),
                                    selectedCart = uiCartNew,
                                    isEmpty = false,
                                    cartsCountMessage = viewModel.getCartsCountMessage(newList),
                                    showProductsLayout = false,
                                    products = null,
                                    isLoading = false
                                )
                            }
                        } else {
                            // When no cart has items left, the empty-state handling is left to the
                            // view model.
                            viewModel.handleEmptyLayout()
                        }
                    }

                    is ResponseResource.Error -> {
                        // Only one of authException and error is set: an AuthenticationException
                        // fills authException, and any other error fills error, with a null
                        // message shown as an empty string.
                        viewModel._cartsViewState.update { cartState ->
                            val cartState1 = viewModel._cartsViewState.value
                            cartState1.copy(
                                selectedCart = cartState.selectedCart?.copy(
                                    products = cartState.selectedCart.products.map {
                                        it.copy(isQuantityLoading = false)
                                    }
                                ),
                                cartListState = cartState.cartListState.updateData(
                                    viewModel._cartsViewState.value.cartListState.data.map {
                                        // Only the cart that matches cartId has its products'
                                        // loading flags reset; the other carts are kept as they
                                        // are.
                                        if (it.cartId == cartId)
                                            it.copy(
                                                products = it.products.map { it.copy(isQuantityLoading = false) }
                                            )
                                        else
                                            it
                                    }
                                ),
                                authException = if (value.error is AuthenticationException) AuthenticationException(
                                    value.error.message,
                                    {
                                        // Both dialog actions do the same thing and only dismiss
                                        // the error.
                                        viewModel.dismissError()
                                    },
                                    {
                                        viewModel.dismissError()
                                    }
                                ) else null,
                                error = if (value.error !is AuthenticationException) UiError(
                                    errorMessage = value.error.message ?: "",
                                    positiveAction = {
                                        viewModel.dismissError()
                                    },
                                    negativeAction = {
                                        viewModel.dismissError()
                                    }
                                ) else null
                            )
                        }
                    }
                }
    }
}
