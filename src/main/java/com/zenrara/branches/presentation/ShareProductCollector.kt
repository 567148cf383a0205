/*
 * Turns the result of a share-link request into product screen state: either an error dialog or
 * the link to share. Both branches clear isShareLoading, so the loading flag ends whatever the
 * outcome.
 */
package com.zenrara.branches.presentation

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class ShareProductCollector(
    private val viewModel: ProductViewModel,
) : FlowCollector<ResponseResource<String>> {
    override suspend fun emit(value: ResponseResource<String>) {
        when (value) {
            is ResponseResource.Error -> {
                // A null exception message becomes empty dialog text. Confirming this dialog
                // navigates back, while the other action only dismisses it.
                viewModel._productViewState.update {
                    viewModel._productViewState.value.copy(
                        isShareLoading = false,
                        error =
                        UiError(
                            errorMessage = value.error.message ?: "",
                            positiveAction = { viewModel.navigateBack() },
                            negativeAction = { viewModel.dismissError() },
                        ),
                    )
                }
            }

            is ResponseResource.Success -> {
                viewModel._productViewState.update {
                    viewModel._productViewState.value.copy(
                        isShareLoading = false,
                        shareProductUrl = value.data,
                    )
                }
            }
        }
    }
}
