package com.zenrara.branches.presentation

import com.zenrara.branches.domain.model.BranchProduct
import com.zenrara.branches.presentation.data.ProductEvents
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class ProductDetailsCollector(private val viewModel: ProductViewModel) :
    FlowCollector<ResponseResource<BranchProduct>> {
    override suspend fun emit(value: ResponseResource<BranchProduct>) {
        when (value) {
            is ResponseResource.Success -> {
                val item = viewModel.uiProductMapper.mapToUI(value.data)
                viewModel._productViewState.update {
                    // Success clears any earlier error, authentication prompt and loading flag, so
                    // a retried load leaves no stale dialog.
                    it.copy(
                        data = item,
                        canAddToCart = value.data.soldOut.not() && value.data.status == BranchProduct.ProductStatus.APPROVED,
                        productPrice = item.productPrice,
                        showProductBottomSheet = true,
                        isDiscount = item.isDiscount,
                        discountLabel = item.discountLabel,
                        discountText = item.discountText,
                        originalPrice = item.originalPrice,
                        images = item.images,
                        soldOut = item.soldOut,
                        authenticationException = null,
                        uiError = null,
                        isLoading = false
                    )
                }
                // The branch cart is checked only after a successful load. A failed load never
                // triggers it.
                viewModel.onEvent(ProductEvents.CheckBranchCart)
            }

            is ResponseResource.Error -> {
                viewModel._productViewState.update {
                    // data becomes null, and canAddToCart and showProductBottomSheet keep their
                    // earlier values. For an authentication error, login only dismisses the error
                    // and dismiss navigates back. For any other error, retry navigates back and
                    // dismiss only clears the error.
                    it.copy(
                        data = null,
                        authenticationException = if (value.error is AuthenticationException)
                            AuthenticationException(
                                value.error.message,
                                onLoginClick = {
                                    viewModel.dismissError()
                                },
                                onDismissClick = {
                                    viewModel.navigateBack()
                                }
                            ) else null,
                        uiError = if (value.error !is AuthenticationException)
                            UiError(
                                message = value.error.message.orEmpty(),
                                onRetry = {
                                    viewModel.navigateBack()
                                },
                                onDismiss = {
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
