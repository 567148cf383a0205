/*
 * Applies the result of a branch wishlist toggle to the view model's branch state, then reloads
 * related data. On each emitted resource, the branch's favorite flag is set from the wishlist
 * repository rather than from the response payload. The wishlist and page loading flags are
 * cleared, and on error either an authentication exception or a UiError is set. After the state
 * update, emit collects the branch details flow and then the user profile flow, discarding their
 * values, so emit returns only after both flows complete.
 */
package com.zenrara.branches.presentation

import com.zenrara.branches.presentation.data.UiBranchItem
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.wishlist.domain.model.ToggleWishlistResponseItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Each instance is bound to one branch item, whose storeId and id form the key for the wishlist
 * lookup.
 */
internal class ToggleBranchFavoriteCollector(
    private val viewModel: BranchViewModel,
    private val uiBranchItem: UiBranchItem
) : FlowCollector<ResponseResource<List<ToggleWishlistResponseItem>>> {
    override suspend fun emit(
        resource: ResponseResource<List<ToggleWishlistResponseItem>>
    ) {
        when (resource) {
            is ResponseResource.Error -> {
                // Favorite status is re-read from the repository, so after a failed toggle the UI
                // shows whatever the repository reports. If branch data is null, the safe call
                // leaves it null and only the error fields and loading flag change.
                viewModel._branchViewState.update {
                    viewModel._branchViewState.value.copy(
                        data = viewModel._branchViewState.value.data?.copy(
                            isFavorite = viewModel.wishListRepositoryImpl.isItemFavorite(
                                uiBranchItem.storeId.toString(),
                                uiBranchItem.id
                            ),
                            isWishlistLoading = false
                        ),
                        authException = if (resource.error is AuthenticationException) {
                            // Authentication failures go to authException and leave error null,
                            // and both dialog actions just dismiss the error.
                            AuthenticationException(
                                resource.error.message,
                                negativeAction = {
                                    viewModel.dismissError()
                                },
                                positiveAction = {
                                    viewModel.dismissError()
                                }
                            )
                        } else {
                            null
                        },
                        error = if (resource.error !is AuthenticationException) {
                            // A null message becomes an empty string so UiError always gets text.
                            UiError(resource.error.message ?: "",
                                negativeAction = {
                                    viewModel.dismissError()
                                },
                                positiveAction = {
                                    viewModel.dismissError()
                                })
                        } else {
                            null
                        },
                        isLoading = false
                    )
                }
            }

            is ResponseResource.Success -> {
                // On success the copy leaves authException and error untouched, so any earlier
                // error stays in state until dismissed.
                viewModel._branchViewState.update {
                    viewModel._branchViewState.value.copy(
                        data = viewModel._branchViewState.value.data?.copy(
                            isFavorite = viewModel.wishListRepositoryImpl.isItemFavorite(
                                uiBranchItem.storeId.toString(),
                                uiBranchItem.id
                            ),
                            isWishlistLoading = false
                        ),
                        isLoading = false
                    )
                }
            }
        }

        // Refresh branch details and the user profile after the toggle
        viewModel.repository
            .getBranchDetails(uiBranchItem.id, true)
            .collect { }

        // This collect starts only after the branch details flow has finished, because collect
        // suspends until the flow completes.
        viewModel.profileRepositoryImpl
            .getUserProfile(true)
            .collect { }
    }

}
