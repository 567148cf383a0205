package com.zenrara.cart.presentation

import androidx.lifecycle.viewModelScope
import com.zenrara.cart.domain.model.AddToCartRequest
import com.zenrara.cart.presentation.data.CartsViewState
import com.zenrara.cart.presentation.data.UiCartProductItem
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * A ViewModel responsible for managing and providing UI-specific data for the cart screen.
 *
 * **Key Responsibilities:**
 *
 * -   **User Actions:** Processes user interactions, such as decrementing item quantities.
 * -   **UI State Management:** Updates the UI state (defined in [CartsViewState]) to reflect the current state of the application.
 * -   **Error Handling:** Manages and displays error messages to the user.
 *
 */
class CartViewModel : BaseCartViewModel() {

    /**
     * Lowers one product's quantity by one. This method never sends a quantity of zero: at 1 or
     * below it only opens the delete dialog, so removal goes through that dialog instead.
     */
    private fun decreaseCart(uiCartProductItem: UiCartProductItem) {
        viewModelScope.launch {
            if (uiCartProductItem.quantity <= 1) {
                _cartsViewState.update {
                    _cartsViewState.value.copy(isDeleteDialogVisible = true)
                }
            } else {
                // Mark the product being updated as selected while the request is running
                _cartsViewState.update {
                    // Only the product whose id matches stays selected; every other product in the
                    // selected cart is cleared, so at most one product shows the pending state.
                    val selectedCart = it.selectedCart?.let { cartList->
                        val productList = cartList.products.map { cartProduct->
                            cartProduct.copy(isSelected = cartProduct.id ==  uiCartProductItem.id)
                        }
                        cartList.copy(products = productList)
                    }
                    // The same selection is mirrored in the list entry with the same cartId, so
                    // the list and the selected cart agree while the request runs.
                    val cartListState = it.cartListState.updateData(
                        _cartsViewState.value.cartListState.data.map { itemCart->
                            if (itemCart.cartId == uiCartProductItem.cartId){
                                val updatedProducts = itemCart.products.map { product ->
                                    product.copy(
                                        isSelected = product.id == uiCartProductItem.id
                                    )
                                }
                                itemCart.copy(
                                    products = updatedProducts
                                )
                            }else{
                                itemCart
                            }
                        }
                    )
                    _cartsViewState.value.copy(cartListState = cartListState, selectedCart = selectedCart)
                }
                // The request carries the new total rather than a delta: a quantity of 3 sends 3 -
                // 1 = 2.
                repository.addToCart(
                    AddToCartRequest(
                        integrationId = uiCartProductItem.integrationId,
                        variantId = uiCartProductItem.variantId,
                        branchId = uiCartProductItem.branchId,
                        quantity = uiCartProductItem.quantity - 1
                    )
                ).collect { responseResource ->
                    when (responseResource) {
                        is ResponseResource.Error -> {
                            // On failure every product in the selected cart and in the matching
                            // list entry is deselected, not just the one that was marked.
                            _cartsViewState.update {
                                val selectedCartList = it.selectedCart?.let { cartList->
                                    val productList = cartList.products.map { cartProduct->
                                        cartProduct.copy(isSelected = false)
                                    }
                                    cartList.copy(products = productList)
                                }

                                val updatedCartList = _cartsViewState.value.cartListState.data.map { item->
                                    if (item.cartId == uiCartProductItem.cartId){
                                        val updatedProducts = item.products.map {
                                            it.copy(
                                                isSelected = false
                                            )
                                        }
                                        item.copy(products = updatedProducts)
                                    }else{
                                        item
                                    }
                                }
                                val cartListState = it.cartListState.updateData(updatedCartList)
                                // Exactly one of authenticationError and uiError is set, chosen by
                                // the error type; a null message becomes an empty string, and
                                // every callback only dismisses the error.
                                _cartsViewState.value.copy(cartListState = cartListState,
                                    selectedCart = selectedCartList,
                                    authenticationError = if (responseResource.error is AuthenticationException) AuthenticationException(responseResource.error.message, onUpdate = {dismissError()}, onNavigate = {dismissError()}) else null,
                                    uiError = if (responseResource.error !is AuthenticationException)  UiError(error = responseResource.error.message?:"", onRetry = {dismissError()}, onDismiss = {dismissError()}) else null)
                            }
                        }

                        is ResponseResource.Success -> {
                            // The server response replaces the local copy of this cart and is
                            // written to selectedCart before the list is rebuilt.
                            val updatedData =  uiCartItemMapper.mapToUI(responseResource.data)
                            _cartsViewState.update {
                                _cartsViewState.value.copy(selectedCart = updatedData)
                            }
                            // The matching entry is swapped for the response and carts with no
                            // items are dropped; for example, a two-cart list whose updated cart
                            // falls to 0 items keeps one cart.
                            val data =  _cartsViewState.value.cartListState.data.map { item->
                                if (item.cartId == uiCartProductItem.cartId){
                                    updatedData
                                }else{
                                    item
                                }
                            }.filter {
                                it.numberOfItems > 0
                            }
                            // An empty remainder switches to the empty layout instead of storing
                            // an empty list.
                            if (data.isNotEmpty()){
                                _cartsViewState.update {
                                    val cartListState = it.cartListState.updateData(data)
                                    // isCartEmpty reflects only the updated cart, not the whole
                                    // list.
                                    _cartsViewState.value.copy(
                                        cartListState = cartListState,
                                        selectedCart = updatedData,
                                        isCartEmpty = updatedData.numberOfItems == 0,
                                        cartsCountMessage = getCartsCountMessage(data),
                                        isEmptyLayoutVisible = false,
                                        emptyLayoutMessage = null,
                                        isLoading = false
                                    )
                                }
                            }else{
                                handleEmptyLayout()
                            }
                        }
                    }
                }
            }
        }
    }
}
