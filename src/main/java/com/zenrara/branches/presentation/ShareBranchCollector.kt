/*
 * Completes a share-link request for the branch. Both outcomes clear isShareLoading. A success
 * stores the returned string as shareBranchUrl, and an error shows a UiError dialog.
 */
package com.zenrara.branches.presentation

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class ShareBranchCollector(
    private val viewModel: BranchViewModel
) : FlowCollector<ResponseResource<String>> {
    override suspend fun emit(value: ResponseResource<String>) {
        when (value) {
            is ResponseResource.Error -> {
                viewModel._branchViewState.update {
                    // An error leaves any earlier shareBranchUrl in place. The dialog's positive
                    // action navigates back, its negative action dismisses, and a null message
                    // shows as an empty string.
                    viewModel._branchViewState.value.copy(
                        isShareLoading = false,
                        error = UiError(
                            value.error.message ?: "",
                            positiveAction = { viewModel.navigateBack() },
                            negativeAction = { viewModel.dismissError() }
                        )
                    )
                }
            }

            is ResponseResource.Success -> {
                viewModel._branchViewState.update {
                    viewModel._branchViewState.value.copy(
                        isShareLoading = false,
                        shareBranchUrl = value.data
                    )
                }
            }
        }
    }
}
