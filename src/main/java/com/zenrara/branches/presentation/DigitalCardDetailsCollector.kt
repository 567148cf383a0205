/*
 * Applies the result of loading a digital card's details to the product view state. On success it
 * maps the domain product to a UI item and copies its price, discount, image and sold-out fields
 * into state. It sets which add buttons are enabled, clears errors and loading, and only then
 * sends a CheckBranchCart event. On error it drops the product data, stops loading and shows an
 * error whose buttons either dismiss it or navigate back.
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
 * Its body matches ProductDetailsCollector. LoadProductDetails picks this one for
 * ProductType.DIGITAL.
 */
class DigitalCardDetailsCollector(private val viewModel: ProductViewModel) :
    FlowCollector<ResponseResource<BranchProduct>> {
    override suspend fun emit(value: ResponseResource<BranchProduct>) {
        when (value) {
            is ResponseResource.Success -> {
                // Enablement and status are read from the domain product, while the displayed
                // fields come from the mapped item.
                val item = viewModel.uiProductMapper.mapToUI(value.data)
                viewModel._productViewState.update {
                    it.copy(
                        data = item,
                        addToCartButtonEnabled = !value.data.soldOut && value.data.status == BranchProduct.ProductStatus.APPROVED,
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
                // The event is sent only after the new data is in state.
                viewModel.onEvent(ProductEvents.CheckBranchCart)
            }

            is ResponseResource.Error -> {
                // Data is set to null so no earlier product stays on screen after a failed load.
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
