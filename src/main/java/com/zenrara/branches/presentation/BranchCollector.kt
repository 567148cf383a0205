/*
 * Turns a branch details response into BranchViewModel view state. On error it drops branch data
 * and categories and routes the failure either to an authentication dialog or to a general
 * UiError, each with its own dismiss and navigate-back actions. On success it maps the branch and
 * swaps the delivery fee for a localized free-delivery label when the user is prime. If the
 * collector was built to refresh categories, it also rebuilds allCategories while keeping the
 * earlier selection, resets the product list and calls loadMoreProducts. Every success then fires
 * CheckBranchCart.
 */
package com.zenrara.branches.presentation

import com.zenrara.branches.domain.model.Branch
import com.zenrara.branches.presentation.data.BranchEvents
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * When shouldUpdateBranchCategories is false, a success refreshes only the branch fields and the
 * cart check, leaving categories and products as they were.
 */
internal class BranchCollector(
    private val viewModel: BranchViewModel,
    private val shouldUpdateBranchCategories: Boolean
) : FlowCollector<ResponseResource<Branch>> {

    override suspend fun emit(value: ResponseResource<Branch>) {
        when (value) {
            is ResponseResource.Error -> {
                viewModel._branchViewState.update {
                    viewModel._branchViewState.value.copy(
                        data = null,
                        categories = null,
                        authException = if (value.error is AuthenticationException) {
                            // Authentication failures use dismissError as the positive action and
                            // navigateBack as the negative one; the general error below swaps
                            // these two roles.
                            AuthenticationException(
                                value.error.message,
                                positiveAction = { viewModel.dismissError() },
                                negativeAction = { viewModel.navigateBack() }
                            )
                        } else {
                            null
                        },
                        error = if (value.error !is AuthenticationException) {
                            // A null error message becomes an empty string, and exactly one of
                            // authException or error is set for any failure.
                            UiError(
                                value.error.message ?: "",
                                positiveAction = { viewModel.navigateBack() },
                                negativeAction = { viewModel.dismissError() }
                            )
                        } else {
                            null
                        },
                        isLoading = false
                    )
                }
            }

            is ResponseResource.Success -> {
                // Update branch details and mark as fetched
                val uiBranch = viewModel.uiBranchMapper.mapToUI(value.data)
                viewModel._branchViewState.update {
                    viewModel._branchViewState.value.copy(
                        data = uiBranch.copy(
                            deliveryFee = if (viewModel._branchViewState.value.isPrime) {
                                // The label depends on isPrime already being in the state when
                                // this response arrives; a later PrimeStatusCollector update
                                // changes isPrime but does not recompute this fee.
                                LanguageHelper.getLocalizedValue(
                                    "Free Delivery",
                                    "توصيل مجاني"
                                )
                            } else {
                                uiBranch.deliveryFee
                            }
                        ),
                        authException = null,
                        error = null,
                        isLoading = false
                    )
                }

                if (shouldUpdateBranchCategories) {
                    // Build categories list from the response
                    viewModel.allCategories.clear()
                    val categories = value.data.categories.map { viewModel.uiBranchCategoryMapper.mapToUI(it) }

                    // Preserve existing selection
                    val currentCategories = viewModel._branchViewState.value.categories
                    // The selection carries over by id. For example, if id 7 was selected before
                    // and the new list contains id 7, only that entry ends up selected. If nothing
                    // was selected, or there was no earlier list, the mapper's own isSelected
                    // values stay.
                    if (currentCategories != null) {
                        val selectedCategory =
                            currentCategories.firstOrNull { it.isSelected }
                        if (selectedCategory != null) {
                            categories.forEach { category ->
                                category.isSelected =
                                    category.id == selectedCategory.id
                            }
                        }
                    }

                    // allCategories is filled only after the selection flags are set, so it holds
                    // the same objects as the categories list placed in the state.
                    viewModel.allCategories.addAll(categories)

                    // productsListState is reset before loadMoreProducts runs, so the next page
                    // load starts on the refreshed list rather than the old one.
                    viewModel._branchViewState.update { currentState ->
                        viewModel._branchViewState.value.copy(
                            categories = categories,
                            productsListState = currentState.productsListState.resetAndInvalidate()
                        )
                    }

                    // Load products for the selected category
                    viewModel.loadMoreProducts()
                }

                // Check if branch has active cart
                viewModel.onEvent(BranchEvents.CheckBranchCart)
            }
        }
    }
}
