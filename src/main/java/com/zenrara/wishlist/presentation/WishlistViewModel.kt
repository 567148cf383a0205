/*
 * Drives a wishlist screen. It finds a location, either the saved one or the current one, loads
 * the wishlist for that location, sorts the items into products and stores, toggles single entries
 * and holds one-shot navigation targets. Every call enters through onEvent. Both location paths
 * first write the location into the list state and only then raise GetWishlist, because
 * getWishlist reads its coordinates from that state. Failures become an AuthenticationException or
 * a UiError whose buttons call dismissError, which clears the errors in both state flows.
 */
package com.zenrara.wishlist.presentation

import com.zenrara.analytics.Analytics
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.location.data.repository.LocationRepositoryImpl
import com.zenrara.profile.data.repository.ProfileRepositoryImpl
import com.zenrara.wishlist.data.repository.WishlistRepositoryImpl
import com.zenrara.wishlist.domain.model.ToggleWishlistRequest
import com.zenrara.wishlist.domain.model.WishlistItem
import com.zenrara.wishlist.presentation.data.ToggleWishlistViewState
import com.zenrara.wishlist.presentation.data.UiWishlistItem
import com.zenrara.wishlist.presentation.data.UiWishlistMapper
import com.zenrara.wishlist.presentation.data.WishlistEvents
import com.zenrara.wishlist.presentation.data.WishlistViewState
import com.pridarex.kmmcommons.utils.CommonFlow
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class WishlistViewModel : ViewModel() {

    /**
     * Each repository and the mapper is built on first use, and every view model instance holds
     * its own copy.
     */
    private val repository by lazy { WishlistRepositoryImpl() }
    private val locationRepository by lazy { LocationRepositoryImpl() }
    private val profileRepositoryImpl by lazy { ProfileRepositoryImpl() }
    private val uiWishlistMapper by lazy { UiWishlistMapper() }

    /**
     * The location stored here is the only source of coordinates for the wishlist request, so it
     * must be set before GetWishlist runs for the request to carry them.
     */
    private val _getWishlistState = MutableStateFlow(WishlistViewState())
    val getWishlistState: CommonFlow<WishlistViewState> = _getWishlistState.asCommonFlow()

    /**
     * Kept apart from the list state so that a toggle's loading flag and errors do not overwrite
     * the list fields; only isLoading, authException and error are written here.
     */
    private val _toggleWishlistState = MutableStateFlow(ToggleWishlistViewState())
    val toggleWishlistState: CommonFlow<ToggleWishlistViewState> = _toggleWishlistState.asCommonFlow()

    /**
     * Because this is an expression body, the when must cover every WishlistEvents case, so any
     * new event needs a branch here before the code compiles.
     */
    fun onEvent(event: WishlistEvents) = when (event) {
        is WishlistEvents.GetWishlist -> getWishlist()
        is WishlistEvents.OnProductClicked -> navigateToProduct(event.branchId, event.productId)
        is WishlistEvents.OnProductClickHandled -> navigateToProductHandled()
        is WishlistEvents.OnBranchClicked -> navigateToBranch(event.branchId)
        is WishlistEvents.OnBranchClickHandled -> navigateToBranchHandled()
        is WishlistEvents.CheckSavedLocation -> checkSavedLocation()
        is WishlistEvents.GetCurrentLocation -> getCurrentLocation()
        is WishlistEvents.ToggleWishlist -> toggleWishlist(event.uiWishlistItem)
    }

    /**
     * The saved-location flow is collected in full, and each emission runs its branch, so a flow
     * that emits twice would start two wishlist loads.
     */
    private fun checkSavedLocation() {
        _getWishlistState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            val savedLocation = locationRepository.getSavedLocation()
            savedLocation.collect { result ->
                when (result) {
                    is ResponseResource.Error -> {
                        // Any failure to read a saved location is shown as "no saved location"
                        // rather than as a location exception, and no wishlist request follows.
                        _getWishlistState.update {
                            // The lists are cleared as well, so the screen shows the permission
                            // request and no stale items.
                            it.copy(
                                stores = null,
                                products = null,
                                location = null,
                                askForPermissions = true,
                                exception = null,
                                authException = null,
                                error = null,
                                isLoading = false
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        // The lists are emptied before the reload, so the UI shows no items until
                        // the wishlist response arrives.
                        _getWishlistState.update {
                            it.copy(
                                stores = null,
                                products = null,
                                location = result.data.location,
                                askForPermissions = false,
                                exception = null,
                                authException = null,
                                error = null,
                                isLoading = false
                            )
                        }
                        // This is called after the update above has finished, so getWishlist reads
                        // the new location synchronously from the state value.
                        onEvent(WishlistEvents.GetWishlist)
                    }
                }
            }
        }
    }

    /**
     * isLoading is set at once, and every emission of the repository flow then replaces the lists
     * or the error fields.
     */
    private fun getWishlist() {
        _getWishlistState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            // With no location in state, both coordinates are null and the request is sent without
            // them; clearCache forces a fresh fetch on every call.
            val reviewCheck = repository.getWishlist(
                latitude = _getWishlistState.value.location?.latitude,
                longitude = _getWishlistState.value.location?.longitude,
                clearCache = true
            )
            // The profile call below runs inside this lambda, so a later wishlist emission is
            // handled only after that profile flow has completed.
            reviewCheck.collect { result ->
                when (result) {
                    is ResponseResource.Error -> _getWishlistState.update {
                        // Exactly one of authException and error is set: an AuthenticationException is
                        // rebuilt with dismiss handlers, anything else becomes a UiError with an
                        // empty message when none is given.
                        it.copy(
                            stores = null,
                            products = null,
                            askForPermissions = false,
                            exception = null,
                            isLoading = false,
                            authException = if (result.error is AuthenticationException) AuthenticationException(
                                message = result.error.message,
                                positiveAction = { dismissError() },
                                negativeAction = { dismissError() },
                            ) else null,
                            error = if (result.error !is AuthenticationException) UiError(
                                errorMessage = result.error.message ?: "",
                                positiveAction = { dismissError() },
                                negativeAction = { dismissError() },
                            ) else null
                        )
                    }
                    is ResponseResource.Success -> {
                        // Items are split by type after mapping. For example, mapped items of
                        // types product, store, product give two products and one store. An item
                        // of any other type appears in neither list.
                        result.data.map { uiWishlistMapper.mapToUI(it) }.let {
                            _getWishlistState.update { state ->
                                state.copy(
                                    askForPermissions = false,
                                    exception = null,
                                    authException = null,
                                    error = null,
                                    isLoading = false,
                                    products = it.filter { it.type == WishlistItem.TYPE_PRODUCT },
                                    stores = it.filter { it.type == WishlistItem.TYPE_STORE },
                                )
                            }
                        }
                    }
                }
                // The profile is reloaded after every wishlist response; its result is ignored.
                profileRepositoryImpl.getUserProfile(clearCache = true).collect { result ->
                    when (result) {
                        is ResponseResource.Error -> {}

                        is ResponseResource.Success -> {}
                    }
                }
            }
        }
        // This runs as soon as getWishlist is called, before any result, and also on loads started
        // by the location and toggle paths.
        Analytics.logEvent("Wishlist Clicked")
    }

    /**
     * The request is built only from the item's id, branch and type. The toggle flow's isLoading
     * is set here, and the list is reloaded after each result.
     */
    private fun toggleWishlist(uiWishlistItem: UiWishlistItem) {
        _toggleWishlistState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            val toggleWishlist = repository.toggleWishlist(
                request = ToggleWishlistRequest(
                    itemId = uiWishlistItem.itemId,
                    branchId = uiWishlistItem.branchId,
                    type = uiWishlistItem.type
                )
            )
            toggleWishlist.collect { result ->
                when (result) {
                    is ResponseResource.Error -> _toggleWishlistState.update {
                        // On error only the loading and error fields change, so earlier toggle
                        // state is otherwise kept.
                        it.copy(
                            isLoading = false,
                            authException = if (result.error is AuthenticationException) AuthenticationException(
                                message = result.error.message,
                                positiveAction = { dismissError() },
                                negativeAction = { dismissError() },
                            ) else null,
                            error = if (result.error !is AuthenticationException) UiError(
                                errorMessage = result.error.message ?: "",
                                positiveAction = { dismissError() },
                                negativeAction = { dismissError() },
                            ) else null
                        )
                    }
                    is ResponseResource.Success -> {
                        _toggleWishlistState.update {
                            it.copy(
                                authException = null,
                                error = null,
                                isLoading = false
                            )
                        }
                    }
                }
                // This sits outside the when, so both success and failure reload the wishlist, and
                // the list reflects the server state either way.
                onEvent(WishlistEvents.GetWishlist)
            }
        }
    }

    /**
     * Unlike checkSavedLocation, this path keeps the current lists on success and sets exception
     * on failure.
     */
    private fun getCurrentLocation() {
        _getWishlistState.update { it.copy(isLoading = true) }
        // Collection here runs on the main dispatcher, while the other loads use the scope's
        // default context.
        viewModelScope.launch(Dispatchers.Main) {
            val currentLocation = locationRepository.getCurrentLocation()
            currentLocation.collect { response ->
                when (response) {
                    is ResponseResource.Success -> {
                        // The existing stores and products stay visible until the GetWishlist
                        // raised below replaces them.
                        _getWishlistState.update {
                            it.copy(
                                location = response.data,
                                askForPermissions = false,
                                exception = null,
                                authException = null,
                                error = null,
                                isLoading = false
                            )
                        }
                        onEvent(WishlistEvents.GetWishlist)
                    }
                    is ResponseResource.Error -> {
                        // askForPermissions stays false and exception is set, which tells this
                        // case apart from having no saved location; the current wishlist lists are
                        // left untouched.
                        _getWishlistState.update {
                            it.copy(
                                location = null,
                                askForPermissions = false,
                                exception = response.error,
                                isLoading = false,
                                authException = if (response.error is AuthenticationException) AuthenticationException(
                                    message = response.error.message,
                                    positiveAction = { dismissError() },
                                    negativeAction = { dismissError() },
                                ) else null,
                                error = if (response.error !is AuthenticationException) UiError(
                                    errorMessage = response.error.message ?: "",
                                    positiveAction = { dismissError() },
                                    negativeAction = { dismissError() },
                                ) else null
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The branch id stays in state as a navigation target until OnBranchClickHandled sets it back
     * to null.
     */
    private fun navigateToBranch(branchId: Long) {
        _getWishlistState.update { it.copy(navigateToBranch = branchId) }
    }

    private fun navigateToBranchHandled() {
        _getWishlistState.update { it.copy(navigateToBranch = null) }
    }

    /**
     * The target is a pair of branch and product, for example 5 to "p1", and it stays set until
     * OnProductClickHandled clears it.
     */
    private fun navigateToProduct(branchId: Long, productId: String) {
        _getWishlistState.update { it.copy(navigateToProduct = branchId to productId) }
    }

    private fun navigateToProductHandled() {
        _getWishlistState.update { it.copy(navigateToProduct = null) }
    }

    /**
     * Clears errors in both states, so a dialog raised by either flow dismisses everything,
     * including the location exception.
     */
    private fun dismissError() {
        // exception is cleared as well, so after a dismiss the location failure no longer tells
        // this state apart from any other state where askForPermissions is false.
        _getWishlistState.update { it.copy(authException = null, error = null, exception = null) }
        _toggleWishlistState.update { it.copy(authException = null, error = null) }
    }

}
