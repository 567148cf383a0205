/*
 * Applies each add-to-cart result for one product to the view model's _cartsViewState. On error it
 * clears the quantity loading flags and shows a dialog: authException for an
 * AuthenticationException, error otherwise, with the other left null. On success it maps the
 * returned Cart once and uses it as selectedCart. It then puts that cart in place of the list
 * entry with the same cartId. If no cart still has items, handleEmptyLayout is called; otherwise
 * only non-empty carts are kept and the count message is rebuilt.
 */
package com.zenrara.cart.presentation

import com.zenrara.cart.domain.model.Cart
import com.zenrara.cart.presentation.data.UiCartItem
import com.zenrara.cart.presentation.data.UiCartProductItem
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * uiCartProductItem is the product whose increase started the request; its cartId picks which list
 * cart is reset or replaced.
 */
internal class CartViewModelIncreaseCartCollector(
    private val viewModel: CartViewModel,
    private val uiCartProductItem: UiCartProductItem,
) : FlowCollector<ResponseResource<Cart>> {
    override suspend fun emit(value: ResponseResource<Cart>) {
        when (value) {
            is ResponseResource.Error -> {
                viewModel._cartsViewState.update { current ->
                    val currentState = viewModel._cartsViewState.value
                    val revertedSelectedCart = current.selectedCart?.copy(
                        products = current.selectedCart.products.map { it.copy(isQuantityLoading = false) },
                    )
                    currentState.copy(
                        selectedCart = revertedSelectedCart,
                        cartListState =
                            current.cartListState.updateData(
                                currentState.cartListState.data.map { cartItem ->
                                    if (cartItem.cartId == uiCartProductItem.cartId) {
                                        cartItem.copy(
                                            products =
                                                cartItem.products.map { product ->
                                                    product.copy(isQuantityLoading = false)
                                                },
                                        )
                                    } else {
                                        cartItem
                                    }
                                },
                            ),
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
            is ResponseResource.Success -> {
                // The response is mapped once and reused for both selectedCart and the list entry.
                val responseCartItem = viewModel.uiCartItemMapper.mapToUI(value.data)

                // selectedCart is replaced before the emptiness check, so it is set even when
                // handleEmptyLayout runs afterwards.
                viewModel._cartsViewState.update { current ->
                    val currentState = viewModel._cartsViewState.value
                    currentState.copy(
                        selectedCart = responseCartItem,
                    )
                }

                // The list is read after the update above. If no entry has this cartId, the list
                // stays as it was and the response cart is not added.
                val responseCartItems: List<UiCartItem> =
                    viewModel._cartsViewState.value.cartListState.data.map { cartItem ->
                        if (cartItem.cartId == uiCartProductItem.cartId) {
                            responseCartItem
                        } else {
                            cartItem
                        }
                    }

                // Checks if all carts are empty (all have 0 items).
                val hasNonEmptyCarts = responseCartItems.any { it.numberOfItems > 0 }
                val allCartsEmpty = !hasNonEmptyCarts

                // Example: carts with 0 and 3 items keep only the second; if every cart has 0
                // items, the empty layout is shown instead.
                if (allCartsEmpty) {
                    // If all carts are empty, show the empty layout
                    viewModel.handleEmptyLayout()
                } else {
                    // Keep only carts with items in the list
                    val cartItemsToKeep = responseCartItems.filter { cartItem ->
                        cartItem.numberOfItems > 0
                    }

                    viewModel._cartsViewState.update { current ->
                        val currentState = viewModel._cartsViewState.value
                        currentState.copy(
                            cartListState = current.cartListState.updateData(cartItemsToKeep),
                            selectedCart = responseCartItem,
                            navigateBack = responseCartItem.numberOfItems == 0,
                            isLoading = false,
                            cartsCountMessage = viewModel.getCartsCountMessage(cartItemsToKeep),
                        )
                    }
                }
            }
        }
    }
}
