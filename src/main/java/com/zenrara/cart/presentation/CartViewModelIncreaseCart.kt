/*
 * Raises one cart product's quantity by one. The request is skipped when the quantity has already
 * reached maxQuantity. Otherwise the product is marked as loading in both the selected cart and
 * the matching cart in the list, and then repository.addToCart is called with the quantity plus
 * one. Each result is passed to CartViewModelIncreaseCartCollector, which clears the loading flags
 * on error and replaces the selected cart on success.
 */
package com.zenrara.cart.presentation

import androidx.lifecycle.viewModelScope
import com.zenrara.cart.domain.model.AddToCartRequest
import com.zenrara.cart.presentation.data.UiCartProductItem
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal fun CartViewModel.runIncreaseCart(uiCartProductItem: UiCartProductItem) {
    viewModelScope.launch {
        // The limit is inclusive: with quantity 5 and maxQuantity 5 the coroutine returns before
        // any state change or request.
        if (uiCartProductItem.quantity >= uiCartProductItem.maxQuantity) return@launch
        _cartsViewState.update { current ->
            val currentState = _cartsViewState.value
            currentState.copy(
                selectedCart = current.selectedCart?.copy(
                    products = current.selectedCart.products.map { product ->
                        product.copy(isQuantityLoading = product.id == uiCartProductItem.id)
                    }
                ),
                cartListState = current.cartListState.updateData(
                    currentState.cartListState.data.map { cartItem ->
                        if (cartItem.cartId ==
                            uiCartProductItem.cartId
                        ) {
                            cartItem.copy(
                                products =
                                    cartItem.products.map { product ->
                                        product.copy(
                                            isQuantityLoading = product.id == uiCartProductItem.id
                                        )
                                    }
                            )
                        } else {
                            cartItem
                        }
                    }
                )
            )
        }
        val repository = this@runIncreaseCart.repository
        // collect suspends this coroutine until the flow completes, handing every emission to a
        // collector bound to this view model and product.
        repository
            .addToCart(
                addToCartRequest =
                    AddToCartRequest(
                        itemId =
                            uiCartProductItem.integrationId,
                        variantId = uiCartProductItem.variantId,
                        branchId = uiCartProductItem.branchId,
                        quantity =
                            uiCartProductItem
                                .quantity
                                .plus(1),
                    )
            ).collect(CartViewModelIncreaseCartCollector(this@runIncreaseCart, uiCartProductItem))
    }
}
