/*
 * Turns each result of an add-to-cart request into updates of the view model's product view state.
 * On success it maps the returned cart, re-enables the add button, clears loading, closes the
 * update-cart and similar-products sheets, marks the similar-products sheet as dismissed and keeps
 * the cart line for this item. It then asks the view model to check the branch cart. On failure it
 * clears loading and fills one of two error slots, and every action on them only dismisses the
 * error.
 */
package com.zenrara.branches.presentation

import com.zenrara.branches.domain.model.Cart
import com.zenrara.branches.presentation.data.UiBranchProductItem
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * The item supplies the integration id used to pick this product's line out of the returned cart.
 */
class AddToCartCollector(
    private val viewModel: ProductViewModel,
    private val uiBranchProductItem: UiBranchProductItem
) : FlowCollector<ResponseResource<Cart>> {
    override suspend fun emit(value: ResponseResource<Cart>) {
        when (value) {
            is ResponseResource.Success -> {
                // The mapped cart's products may hold null entries, so the lookup below uses a
                // safe call.
                val cart = viewModel.uiCartItemMapper.mapToUI(value.data)
                // The state is written before checkBranchCart runs, so the dismissed flag and
                // closed sheets are already in place when that check starts.
                viewModel._productViewState.update {
                    it.copy(
                        addToCartButtonEnabled = true,
                        cartId = value.data.cartId,
                        isAddToCartLoading = false,
                        userDismissedSimilarProductsSheet = true,
                        updateCartSheet = false,
                        showSimilarProductsSheet = false,
                        uiCartProductItem =
                            cart.products.find { it?.integrationId == uiBranchProductItem.integrationId }
                    )
                }
                viewModel.checkBranchCart(showSimilarProductsSheetIfNeeded = true)
            }

            is ResponseResource.Error -> {
                // Only one of the two error fields is set: an AuthenticationException fills
                // authException, and any other error fills error with its message, or empty text
                // if the message is null.
                viewModel._productViewState.update {
                    it.copy(
                        addToCartButtonEnabled = true,
                        isAddToCartLoading = false,
                        updateCartSheet = false,
                        authException = if (value.error is AuthenticationException)
                            AuthenticationException(
                                value.error.message,
                                positiveAction = {
                                    viewModel.dismissError()
                                },
                                negativeAction = {
                                    viewModel.dismissError()
                                }
                            ) else null,
                        error = if (value.error !is AuthenticationException)
                            UiError(
                                errorMessage = value.error.message.orEmpty(),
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
