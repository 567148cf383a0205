/*
 * Drives an order confirmation screen. A SetOrderId event loads the customer order, maps it for
 * display and picks an address line by order type, then loads the products of that order's branch.
 * All screen state lives in one MutableStateFlow of OrderConfirmationViewState, and every change
 * is a copy applied through update. Navigation works as nullable request fields: an On event sets
 * one, and the matching Handled event clears it, so the screen must send Handled after acting. A
 * wishlist toggle marks matching products as loading, calls the wishlist repository, then rereads
 * the favourite flag from it.
 */
package com.zenrara.orders.presentation.customer.orderConfirmation

import com.zenrara.branches.data.repository.BranchRepositoryImpl
import com.zenrara.branches.presentation.data.UiBranchProductMapper
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.orders.data.repository.OrdersRepositoryImpl
import com.zenrara.orders.domain.model.customer.OrderCustomerType
import com.zenrara.orders.presentation.customer.orderConfirmation.data.OrderConfirmationEvents
import com.zenrara.orders.presentation.customer.orderConfirmation.data.OrderConfirmationViewState
import com.zenrara.orders.presentation.customer.orders.data.UiOrderMapper
import com.zenrara.wishlist.data.repository.WishlistRepositoryImpl
import com.zenrara.wishlist.domain.model.ToggleWishlistRequest
import com.zenrara.wishlist.domain.model.WishlistItem
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class OrderConfirmationViewModel : ViewModel() {
    /**
     * Each repository and mapper is built on first access, not when the view model is constructed.
     */
    private val orderRepository by lazy { OrdersRepositoryImpl() }
    private val branchRepository by lazy { BranchRepositoryImpl() }
    private val wishlistRepository by lazy { WishlistRepositoryImpl() }
    private val uiOrderMapper by lazy { UiOrderMapper() }
    private val uiBranchProductMapper by lazy { UiBranchProductMapper() }



    /**
     * Only this class writes the backing state, and the UI observes it through the common flow
     * below.
     */
    private val _orderConfirmationState =
        MutableStateFlow(OrderConfirmationViewState())
    val orderConfirmationState = _orderConfirmationState.asCommonFlow()


    /**
     * Single entry point from the UI, with each event handled by one private method. Product
     * events carry both integrationId and branchId because the wishlist request and the product
     * navigation pair both need them.
     */
    fun onEvent(event: OrderConfirmationEvents) {
        when (event) {
            is OrderConfirmationEvents.SetOrderId -> setOrderId(event.orderId)
            is OrderConfirmationEvents.OnProductToggleWishlist -> toggleWishlist(event.integrationId,event.branchId)
            is OrderConfirmationEvents.OnNavigateToOrderDetails -> navigateToOrderDetails()
            is OrderConfirmationEvents.NavigateToOrderDetailsHandled -> navigateToOrderDetailsHandled()
            is OrderConfirmationEvents.OnBranchClicked -> navigateToBranch()
            is OrderConfirmationEvents.OnBranchClickHandled -> navigateToBranchHandled()
            is OrderConfirmationEvents.OnProductClicked -> navigateToProduct(event.integrationId,event.branchId)
            is OrderConfirmationEvents.OnProductClickHandled -> navigateToProductHandled()
        }
    }


    /**
     * The id is not stored in state. Each SetOrderId only starts a fetch for that id.
     */
    private fun setOrderId(orderId: Long) {
        getOrderDetails(orderId)
    }

    /**
     * isLoading is set before the coroutine launches, so the screen shows loading before the first
     * response arrives. The repository flow is collected on Dispatchers.Default, and update
     * applies each copy atomically to the flow from that thread.
     */
    private fun getOrderDetails(orderId: Long ){
        _orderConfirmationState.update { it.copy(isLoading = true) }

        viewModelScope.launch(Dispatchers.Default) {
            orderRepository.getCustomerOrdersById(orderId).collect { response ->
                when (response) {
                    is ResponseResource.Error -> {
                        // Authentication failures go to authException and all other failures
                        // go to error, so at most one of the two is set. Both callbacks clear both
                        // fields.
                        _orderConfirmationState.update {
                            it.copy(
                                isLoading = false,
                                authException = if (response.error is AuthenticationException) AuthenticationException(
                                    response.error.message,
                                    { dismissError() },
                                    { dismissError() }) else null,
                                error = if (response.error is AuthenticationException) null else UiError(
                                    response.error.message.orEmpty(),
                                    { dismissError() },
                                    { dismissError() })
                            )
                        }
                    }
                    is ResponseResource.Success ->{
                        // The mapped item is kept in a local because the address choice below
                        // reads orderAddress from it.
                        val uiItem = uiOrderMapper.mapToUI(response.data)
                        _orderConfirmationState.update {
                            // For the address, delivery and global shipping use the mapped order
                            // address (null if it has none), and pickup shows the branch name. Any
                            // other type id gives null.
                            it.copy(
                                isLoading = false,
                                data = uiItem,
                                fullAddressText = when (response.data.orderCustomerType.id) {
                                    OrderCustomerType.ORDER_TYPE_DELIVERY -> uiItem.orderAddress?.fullAddressText
                                    OrderCustomerType.ORDER_TYPE_PICKUP -> response.data.branchName
                                    OrderCustomerType.ORDER_TYPE_GLOBAL_SHIPPING -> uiItem.orderAddress?.fullAddressText
                                    else -> null
                                },
                            )
                        }
                        // Branch products are requested only after an order loads successfully,
                        // using that order's branchId. Each Success emission starts another
                        // product fetch.
                        getBranchProducts(response.data.branchId)
                    }

                }
            }

        }

    }
    /**
     * Products have their own loading flag, so the order can show while products are still
     * loading. The arguments after branchId are passed as given here.
     */
    private fun getBranchProducts(branchId: Long) {
        _orderConfirmationState.update { it.copy(
            isProductsLoading = true,
        ) }
        viewModelScope.launch(Dispatchers.Default) {
            branchRepository.getAllBranchProducts(branchId, null, null, null, 1).collect { response ->
                when (response) {
                    is ResponseResource.Error -> {
                        // On failure only the flag is cleared. products keeps whatever list it
                        // held before, and no error is shown.
                        _orderConfirmationState.update {
                            it.copy(
                                isProductsLoading = false,
                            )
                        }
                    }

                    is ResponseResource.Success -> _orderConfirmationState.update {
                        // Every entry of response.data.data goes through uiBranchProductMapper,
                        // and the result replaces the whole list.
                        it.copy(
                            isProductsLoading = false,
                            products = response.data.data.map { data ->
                                uiBranchProductMapper.mapToUI(
                                    data
                                )
                            },
                        )
                    }

                }

            }

        }
    }

    /**
     * Every product whose integrationId matches is marked, whatever its branch. If products is
     * null it stays null.
     */
    private fun toggleWishlist(integrationId: String, branchId: Long){
        _orderConfirmationState.update {
            it.copy(
                products = _orderConfirmationState.value.products?.map { product ->
                    if (product.integrationId == integrationId)
                        product.copy(isWishlistLoading = true)
                    else
                        product
                },
            )
        }
        // Both outcomes clear the loading mark. The favourite flag is never flipped locally; it is
        // read back from wishlistRepository.isItemFavorite for the same itemId and branchId.
        viewModelScope.launch(Dispatchers.Default) {
            wishlistRepository.toggleWishlist(
                request = ToggleWishlistRequest(
                    itemId = integrationId,
                    branchId = branchId,
                    type = WishlistItem.TYPE_PRODUCT,
                )
            ).collect { response ->
                when (response) {
                    is ResponseResource.Error ->_orderConfirmationState.update {
                        // Errors are split between authException and error, as in getOrderDetails.
                        // The product's isFavorite is re-read from the repository, so the icon
                        // shows the stored state rather than assuming the toggle failed.
                        it.copy(
                            authException = if (response.error is AuthenticationException) AuthenticationException(
                                response.error.message,
                                { dismissError() },
                                { dismissError() }) else null,
                            error = if (response.error is AuthenticationException) null else UiError(
                                response.error.message.orEmpty(),
                                { dismissError() },
                                { dismissError() }),
                            products = _orderConfirmationState.value.products?.map { product ->
                                if (product.integrationId == integrationId)
                                    product.copy(
                                        isWishlistLoading = false,
                                        isFavorite = wishlistRepository.isItemFavorite(
                                            itemId = integrationId,
                                            branchId = branchId
                                        )
                                    )
                                else
                                    product
                            },
                        )
                    }

                    is ResponseResource.Success -> _orderConfirmationState.update {
                        // On success no error field is touched. Only the matching products get the
                        // loading mark cleared and the repository's favourite flag.
                        it.copy(
                            products = _orderConfirmationState.value.products?.map { product ->
                                if (product.integrationId == integrationId)
                                    product.copy(
                                        isWishlistLoading = false,
                                        isFavorite = wishlistRepository.isItemFavorite(
                                            itemId = integrationId,
                                            branchId = branchId
                                        )
                                    )
                                else
                                    product
                            },

                        )
                    }
                }

            }
        }

    }

    /**
     * The request carries the loaded order's orderId. Before an order loads it is null, which
     * means no navigation is requested.
     */
    private fun navigateToOrderDetails(){
        _orderConfirmationState.update { it.copy(
            navigateToOrderDetails = _orderConfirmationState.value.data?.orderId      )  }
    }


    /**
     * Clearing the request stops a later emission of the same state from navigating again.
     */
    private fun navigateToOrderDetailsHandled(){
        _orderConfirmationState.update { it.copy(
            navigateToOrderDetails = null)  }
    }


    /**
     * The pair is ordered branchId first, then integrationId, and a collector must read it in that
     * order.
     */
    private fun navigateToProduct(integrationId: String,branchId: Long){
        _orderConfirmationState.update { it.copy(
            navigateToProduct = branchId to integrationId) }
    }

    /**
     * Sets the product request back to null once the screen has navigated.
     */
    private fun navigateToProductHandled(){
        _orderConfirmationState.update { it.copy(
            navigateToProduct = null) }
    }

    private fun navigateToBranch(){
        // navigateToBranch is the branch navigation request. It is null when the order has not
        // loaded, and navigateToBranchHandled resets it.
        _orderConfirmationState.update { it.copy(
            navigateToBranch = _orderConfirmationState.value.data?.branchId) }
    }

    /**
     * Sets the branch request back to null, just as the other Handled events do for theirs.
     */
    private fun navigateToBranchHandled(){
        _orderConfirmationState.update { it.copy(
            navigateToBranch = null) }
    }



    /**
     * Passed as both callbacks of every UiError and AuthenticationException here. Both fields are
     * cleared together, whichever one was set.
     */
    private fun dismissError() {
        _orderConfirmationState.update {
            it.copy(
                authException = null,
                error = null
            )
        }
    }
}
