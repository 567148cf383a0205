/*
 * Applies the result of loading a physical product's details to the product view state. On success
 * it maps the domain product to a UI item and fills the displayed price, discount, images and
 * sold-out flag. It sets add-button enablement, clears any error and loading, then sends a
 * CheckBranchCart event to the view model. On error it clears the product data and loading, and
 * exposes either an authentication error or a general UI error with dismiss or navigate-back
 * actions.
 */
package com.zenrara.branches.presentation

import com.zenrara.branches.domain.model.BranchProduct
import com.zenrara.branches.presentation.data.ProductEvents
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * LoadProductDetails uses this collector for ProductType.PHYSICAL. It writes the same fields as
 * DigitalCardDetailsCollector.
 */
class ProductDetailsCollector(private val viewModel: ProductViewModel) :
    FlowCollector<ResponseResource<BranchProduct>> {
    override suspend fun emit(value: ResponseResource<BranchProduct>) {
        when (value) {
            is ResponseResource.Success -> {
                // The mapped item drives what is displayed. The raw domain product decides whether
                // adding is allowed.
                val item = viewModel.uiProductMapper.mapToUI(value.data)
                viewModel._productViewState.update {
                    it.copy(
                        data = item,
                        addToCartButtonEnabled = value.data.soldOut.not() && value.data.status == BranchProduct.ProductStatus.APPROVED,
                        displayPrice = item.productPrice,
                        showVariantsBottomSheet = item.variantOptions.isNotEmpty(),
                        addVariantToCartButtonEnabled = item.variantOptions.isEmpty(),
                        isDiscount = item.isDiscount,
                        discountLabel = item.discountLabel,
                        discountText = item.discountText,
                        originalDisplayPrice = item.originalPrice,
                        images = item.images,
                        isSoldOut = item.soldOut,
                        // A loaded product can be shared.
                        isShareVisible = true,
                        authException = null,
                        error = null,
                        isLoading = false
                    )
                }
                // The event is sent after the state update, so the cart check runs with the
                // product already stored.
                viewModel.onEvent(ProductEvents.CheckBranchCart)
            }

            is ResponseResource.Error -> {
                // Data is set to null so the screen shows the error rather than a product from an
                // earlier load.
                viewModel._productViewState.update {
                    it.copy(
                        data = null,
                        authException = if (value.error is AuthenticationException)
                            AuthenticationException(
                                value.error.message,
                                positiveAction = {
                                    viewModel.dismissError()
                                },
                                negativeAction = {
                                    viewModel.navigateBack()
                                }
                            ) else null,
                        error = if (value.error !is AuthenticationException)
                            UiError(
                                errorMessage = value.error.message.orEmpty(),
                                positiveAction = {
                                    viewModel.navigateBack()
                                },
                                negativeAction = {
                                    viewModel.dismissError()
                                }
                            ) else null,
                        isLoading = false,
                    )
                }
            }
        }
    }

}
