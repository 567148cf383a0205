/*
 * Handles each page of a paginated carts request. On success the page's carts are mapped and
 * appended to cartListState, along with canLoadMore. If the whole list then holds any carts, the
 * count message is refreshed and dialogs and loading are cleared; if it holds none,
 * handleEmptyLayout is called. On error loading ends, the message is stored on cartListState with
 * a retry that calls loadNextPage, and either an auth dialog or a general error is set. The auth
 * dialog's positive action resets the list before dismissing, while its negative action navigates
 * back.
 */
package com.zenrara.cart.presentation

import com.zenrara.cart.domain.model.Cart
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.view.PaginationResponse
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class CartViewModelLoadCartsCollector(
    private val viewModel: CartViewModel,
) : FlowCollector<ResponseResource<PaginationResponse<Cart>>> {
    override suspend fun emit(value: ResponseResource<PaginationResponse<Cart>>) {
        when (value) {
            is ResponseResource.Success<PaginationResponse<Cart>> -> {
                // Mapping is done before the state update so the update lambda only merges data.
                val data = value.data.data.map { viewModel.uiCartItemMapper.mapToUI(it) }
                viewModel._cartsViewState.update { current ->
                    val currentState = viewModel._cartsViewState.value
                    currentState.copy(
                        cartListState = current.cartListState.appendData(data, value.data.canLoadMore),
                    )
                }

                // Update the carts count message if there are carts
                val currentCartsViewState = viewModel._cartsViewState.value
                // The check covers the whole list, not just this page. For example, an empty
                // second page after five loaded carts still refreshes the count for five.
                if (currentCartsViewState.cartListState.data.isNotEmpty()) {
                    viewModel._cartsViewState.update { current ->
                        val currentState = viewModel._cartsViewState.value
                        // The count is taken from all loaded carts. Error dialogs are closed and
                        // loading ends.
                        currentState.copy(
                            cartsCountMessage = viewModel.getCartsCountMessage(currentState.cartListState.data),
                            authException = null,
                            error = null,
                            isLoading = false,
                        )
                    }
                } else {
                    // Reached only when no page so far has returned any cart.
                    viewModel.handleEmptyLayout()
                }
            }

            is ResponseResource.Error -> {
                viewModel._cartsViewState.update { current ->
                    val currentState = viewModel._cartsViewState.value
                    currentState.copy(
                        isLoading = false,
                        cartListState =
                            current.cartListState.setError(
                                message = value.error.message.orEmpty(),
                                retry = {
                                    viewModel.loadNextPage()
                                },
                            ),
                        authException = if (value.error is AuthenticationException) {
                            // Unlike the other cart collectors, the positive action resets
                            // cartListState before dismissError, and the negative action leaves
                            // the screen through navigateBack.
                            AuthenticationException(
                                message = value.error.message,
                                positiveAction = {
                                    viewModel._cartsViewState.update {
                                        it.copy(
                                            cartListState =
                                                it.cartListState.reset(),
                                        )
                                    }
                                    viewModel.dismissError()
                                },
                                negativeAction = {
                                    viewModel.navigateBack()
                                },
                            )
                        } else {
                            null
                        },
                        error = if (value.error is AuthenticationException) {
                            null
                        } else {
                            // Non-auth failures get a plain dialog whose actions only dismiss it;
                            // the list-level retry stays available.
                            UiError(
                                errorMessage = value.error.message.orEmpty(),
                                positiveAction = {
                                    viewModel.dismissError()
                                },
                                negativeAction = {
                                    viewModel.dismissError()
                                },
                            )
                        },
                    )
                }
            }
        }
    }
}
