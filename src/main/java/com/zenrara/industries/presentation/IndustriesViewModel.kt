/*
 * Drives a screen that lists industries, the sub-industries of the selected one and nearby
 * products, keeping each in its own state flow that the UI observes and changes only through
 * onEvent. Construction loads the industries, and the first one returned is selected
 * automatically, which starts the sub-industry fetch. Nearby products need a location: a saved
 * location is preferred, otherwise the one stored by a successful current-location lookup, which
 * then requests the products itself. Navigation requests stay in state until the UI reports them
 * handled, and the buttons of every error dialog clear the errors on all three flows.
 */
package com.zenrara.industries.presentation

import com.zenrara.analytics.Analytics
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.ResponseResource.Companion.asSuccessOrNull
import com.zenrara.industries.data.repository.IndustriesRepositoryImpl
import com.zenrara.industries.presentation.data.IndustriesEvents
import com.zenrara.industries.presentation.data.IndustriesViewState
import com.zenrara.industries.presentation.data.NearestProductsViewState
import com.zenrara.industries.presentation.data.SubIndustriesViewState
import com.zenrara.industries.presentation.data.UiIndustriesMapper
import com.zenrara.industries.presentation.data.UiNearestProductDetailsItem
import com.zenrara.industries.presentation.data.UiNearestProductMapper
import com.zenrara.industries.presentation.data.UiSubIndustriesDetailsItem
import com.zenrara.industries.presentation.data.UiSubIndustriesMapper
import com.zenrara.location.data.repository.LocationRepositoryImpl
import com.zenrara.location.domain.model.SavedLocation
import com.zenrara.wishlist.data.repository.WishlistRepositoryImpl
import com.zenrara.wishlist.domain.model.ToggleWishlistRequest
import com.zenrara.wishlist.domain.model.WishlistItem
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update

class IndustriesViewModel : ViewModel() {

    /**
     * Repositories and mappers are built on first use, not at construction; the industries
     * repository is needed as soon as the fetch started by init runs.
     */
    private val repository by lazy { IndustriesRepositoryImpl() }
    private val locationRepository by lazy { LocationRepositoryImpl() }
    private val wishListRepository by lazy { WishlistRepositoryImpl() }
    private val uiIndustriesMapper by lazy { UiIndustriesMapper() }
    private val uiSubIndustriesMapper by lazy { UiSubIndustriesMapper() }
    private val uiNearestProductMapper by lazy { UiNearestProductMapper() }
    /**
     * Holds the running sub-industry fetch so a new selection can cancel it; without this, a
     * slower response for an earlier industry could overwrite the list for the one now selected.
     */
    private var subIndustriesJob: Job? = null


    /**
     * Each flow pairs a private MutableStateFlow, written only inside this class, with a public
     * read side built by asCommonFlow.
     */
    private val _getIndustriesState = MutableStateFlow(IndustriesViewState())
    val getIndustriesState = _getIndustriesState.asCommonFlow()

    private val _getSubIndustriesState = MutableStateFlow(SubIndustriesViewState())
    val getSubIndustriesState = _getSubIndustriesState.asCommonFlow()

    private val _nearestProductsState = MutableStateFlow(NearestProductsViewState())
    val nearestProductsState = _nearestProductsState.asCommonFlow()

    /**
     * Starts the industries load as soon as the view model exists, so the UI does not need to send
     * GetIndustries itself.
     */
    init {
        onEvent(IndustriesEvents.GetIndustries)
    }

    /**
     * Single entry point for the UI and for internal chaining: getIndustries and
     * getCurrentLocation call back in here to select the first industry or to fetch products.
     * Every branch returns Unit, so the result carries nothing.
     */
    fun onEvent(event: IndustriesEvents) = when (event) {
        is IndustriesEvents.GetIndustries -> getIndustries()
        is IndustriesEvents.OnIndustrySelected -> getSubIndustries(event.industryId)
        is IndustriesEvents.OnSubIndustrySelected -> navigateToProducts(event.uiSubIndustriesDetailsItem)
        is IndustriesEvents.CheckLocationPermissions -> checkLocationPermissions()
        is IndustriesEvents.GetCurrentLocation -> getCurrentLocation(event.industryId)
        is IndustriesEvents.GetNearestProduct -> getNearestProducts(event.industryId)
        is IndustriesEvents.ToggleProductFavorite -> toggleProductFavorite(event.uiNearestProductDetailsItem)
        is IndustriesEvents.OnProductSelected -> navigateToProduct(event.uiNearestProductDetailsItem)
        is IndustriesEvents.OnSubIndustrySelectionHandled -> navigateToProductsHandled()
        is IndustriesEvents.OnProductSelectionHandled -> navigateToProductHandled()
    }

    /**
     * This only raises the prompt flag. getCurrentLocation resets it to false on both success and
     * error, and getNearestProducts (the denied path) when it loads.
     */
    private fun checkLocationPermissions() {
        _nearestProductsState.update {
            it.copy(
                askForPermissions = true
            )
        }
    }

    private fun getIndustries() {
        // Sets the loading flag before the coroutine starts so the UI shows progress at once; data
        // and errors from a previous load stay until a response replaces them.
        _getIndustriesState.update {
            it.copy(isLoading = true)
        }

        viewModelScope.launch {
            // Each emission of the repository flow is handled, so a flow that emits more than once
            // rewrites the state each time.
            repository.getIndustries().collect { response ->
                when (response) {
                    is ResponseResource.Error -> {
                        // Exactly one of authException and error is set. AuthenticationException
                        // goes to authException and anything else to error. A null message becomes
                        // an empty string.
                        _getIndustriesState.update {
                            it.copy(
                                data = null,
                                authException = if (response.error is AuthenticationException)
                                    AuthenticationException(
                                        response.error.message,
                                        negativeAction = { dismissError() },
                                        positiveAction = { dismissError() }) else
                                    null,
                                error = if (response.error !is AuthenticationException)
                                    UiError(
                                        errorMessage = response.error.message ?: "",
                                        negativeAction = { dismissError() },
                                        positiveAction = { dismissError() }
                                    ) else
                                    null,
                                isLoading = false
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        val mappedList = response.data.map {
                            uiIndustriesMapper.mapToUI(it)
                        }
                        _getIndustriesState.update {
                            // isEmpty becomes true only for a successful empty list; the Error
                            // branch leaves the previous isEmpty as it was.
                            it.copy(
                                data = mappedList,
                                authException = null,
                                error = null,
                                isEmpty = mappedList.isEmpty(),
                                isLoading = false
                            )
                        }

                        // Auto-selects the first industry, which marks it selected and loads its
                        // sub-industries. An empty list selects nothing, and no sub-industry
                        // request is made. For ids [5, 9] this sends OnIndustrySelected(5).
                        mappedList.firstOrNull()?.let {
                            onEvent(IndustriesEvents.OnIndustrySelected(it.id))
                        }
                    }
                }
            }
        }
        // Logged synchronously on each call, right after the launch, so it fires before any
        // response arrives and whether or not the load succeeds.
        Analytics.logEvent("Categories tab Clicked")
    }

    private fun getSubIndustries(industryId: Long) {
        // Marks only the industry with the given id as selected and clears every other flag; for
        // ids [3, 7] and industryId 7, 3 becomes false and 7 true. If no industries are loaded,
        // data stays null, and an unknown id leaves all of them unselected.
        _getIndustriesState.update {
            it.copy(
                data = _getIndustriesState.value.data?.map {
                    val selected = it.id == industryId
                    it.copy(isSelected = selected)
                }
            )
        }
        // Clears the previous industry's sub-industries before loading, so they are not shown
        // under the new selection while the request runs.
        _getSubIndustriesState.update {
            it.copy(
                data = null,
                isLoading = true,
                isEmpty = false
            )
        }

        // Cancels any fetch still running for a previous selection before starting the new one, so
        // at most one sub-industry request stays active.
        subIndustriesJob?.cancel()
        subIndustriesJob = viewModelScope.launch {
            // Requests only page 1 with pageCount 40; nothing here asks for later pages.
            repository.getSubIndustries(industryId = industryId, page = 1, pageCount = 40)
                .collect { response ->
                    when (response) {
                        is ResponseResource.Error -> {
                            // Same split as in getIndustries: authentication failures go to
                            // authException, all others to error.
                            _getSubIndustriesState.update {
                                it.copy(
                                    data = null,
                                    authException = if (response.error is AuthenticationException)
                                        AuthenticationException(
                                            response.error.message,
                                            negativeAction = { dismissError() },
                                            positiveAction = { dismissError() }) else
                                        null,
                                    error = if (response.error !is AuthenticationException)
                                        UiError(
                                            errorMessage = response.error.message ?: "",
                                            negativeAction = { dismissError() },
                                            positiveAction = { dismissError() }
                                        ) else
                                        null,
                                    isLoading = false
                                )
                            }
                        }

                        is ResponseResource.Success -> {
                            val mappedList = response.data.map {
                                uiSubIndustriesMapper.mapToUI(it)
                            }
                            _getSubIndustriesState.update {
                                it.copy(
                                    data = mappedList,
                                    authException = null,
                                    error = null,
                                    isLoading = false,
                                    isEmpty = mappedList.isEmpty()
                                )
                            }
                        }
                    }
                }
        }
        // Logged for each selection, including the automatic one made after the industries load,
        // with the id sent as a string.
        Analytics.logEvent(
            "Category Clicked", mapOf(
                "Category ID" to industryId.toString()
            )
        )
    }

    /**
     * Fetches products only when none are held. A non-empty list returns at once, even for a
     * different industryId, while null or an empty list from an earlier load lets a new request go
     * out.
     */
    private fun getNearestProducts(industryId: Long) {
        // Products already loaded
        if (!_nearestProductsState.value.data.isNullOrEmpty()) return

        // Clears isEmpty so an earlier empty result is not shown while the new request loads.
        _nearestProductsState.update {
            it.copy(
                isLoading = true,
                isEmpty = false,
                askForPermissions = false
            )
        }

        viewModelScope.launch {
            // Takes only the first emission of the saved-location flow, or null if the flow
            // completes without one, and reads its location through asSuccessOrNull; a null at any
            // step leaves location null.
            val location = locationRepository.getSavedLocation().firstOrNull()
                ?.asSuccessOrNull<SavedLocation?>()?.location
            // Latitude and longitude each fall back separately to the location stored by
            // getCurrentLocation. With neither a saved nor a current location, both are passed as
            // null.
            repository.getNearestProduct(
                latitude = location?.latitude ?: _nearestProductsState.value.location?.latitude,
                longitude = location?.longitude ?: _nearestProductsState.value.location?.longitude,
                industryId = industryId,
                page = 1,
                pageCount = 500
            ).collect { response ->
                when (response) {
                    is ResponseResource.Error -> {
                        // Unlike the other loads, an error here sets isEmpty to false so the empty
                        // view does not show alongside the error.
                        _nearestProductsState.update {
                            it.copy(
                                data = null,
                                authException = if (response.error is AuthenticationException)
                                    AuthenticationException(
                                        response.error.message,
                                        negativeAction = { dismissError() },
                                        positiveAction = { dismissError() }) else
                                    null,
                                error = if (response.error !is AuthenticationException)
                                    UiError(
                                        errorMessage = response.error.message ?: "",
                                        negativeAction = { dismissError() },
                                        positiveAction = { dismissError() }
                                    ) else
                                    null,
                                isLoading = false,
                                isEmpty = false
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        val mappedList = response.data.map {
                            uiNearestProductMapper.mapToUI(it)
                        }
                        _nearestProductsState.update {
                            it.copy(
                                data = mappedList,
                                authException = null,
                                error = null,
                                isLoading = false,
                                isEmpty = mappedList.isEmpty()
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests the device location and, on success, stores it and chains into getNearestProducts,
     * which uses it when no saved location exists.
     */
    private fun getCurrentLocation(industryId: Long) {
        _nearestProductsState.update {
            it.copy(
                isLoading = true
            )
        }

        // Launched with Dispatchers.Main given explicitly, so collection and the state updates
        // below run on the main dispatcher.
        viewModelScope.launch(Dispatchers.Main) {
            locationRepository.getCurrentLocation().collect { response ->
                when (response) {
                    is ResponseResource.Error -> {
                        // Keeps the raw error in exception as well as splitting it into
                        // authException or error. dismissError later clears only the latter two,
                        // so exception stays until a successful lookup. No products are requested
                        // on this path.
                        _nearestProductsState.update {
                            it.copy(
                                location = null,
                                askForPermissions = false,
                                exception = response.error,
                                authException = if (response.error is AuthenticationException)
                                    AuthenticationException(
                                        response.error.message,
                                        negativeAction = { dismissError() },
                                        positiveAction = { dismissError() }) else
                                    null,
                                error = if (response.error !is AuthenticationException)
                                    UiError(
                                        errorMessage = response.error.message ?: "",
                                        negativeAction = { dismissError() },
                                        positiveAction = { dismissError() }
                                    ) else
                                    null,
                                isLoading = false
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        _nearestProductsState.update {
                            it.copy(
                                location = response.data,
                                askForPermissions = false,
                                exception = null,
                                authException = null,
                                error = null,
                                isLoading = false
                            )
                        }
                        // Dispatched only after the location is in state, because
                        // getNearestProducts reads it as the fallback.
                        onEvent(IndustriesEvents.GetNearestProduct(industryId))
                    }
                }
            }
        }
    }

    /**
     * Matches by integrationId alone, so every listed item with that id, whatever its branchId,
     * shows the wishlist spinner.
     */
    private fun toggleProductFavorite(uiNearestProductDetailsItem: UiNearestProductDetailsItem) {
        _nearestProductsState.update {
            it.copy(
                data = _nearestProductsState.value.data?.map { item ->
                    if (uiNearestProductDetailsItem.integrationId == item.integrationId)
                        item.copy(isWishlistLoading = true) else
                        item
                }
            )
        }
        // The favorite flag is never flipped locally. In both outcomes it is read back from
        // isItemFavorite for this integrationId and branchId, so the list shows what the wishlist
        // repository holds after the request.
        viewModelScope.launch {
            wishListRepository.toggleWishlist(
                ToggleWishlistRequest(
                    itemId = uiNearestProductDetailsItem.integrationId,
                    type = WishlistItem.TYPE_PRODUCT,
                    branchId = uiNearestProductDetailsItem.branchId
                )
            ).collect { response ->
                when (response) {
                    is ResponseResource.Error -> {
                        // On error the spinner is cleared and the flag is read again, which
                        // restores the repository's value, and the failure is shown the same way
                        // as for the other loads.
                        _nearestProductsState.update {
                            it.copy(
                                data = _nearestProductsState.value.data?.map { item ->
                                    if (uiNearestProductDetailsItem.integrationId == item.integrationId)
                                        item.copy(
                                            isFavorite = wishListRepository.isItemFavorite(
                                                uiNearestProductDetailsItem.integrationId,
                                                uiNearestProductDetailsItem.branchId
                                            ),
                                            isWishlistLoading = false
                                        ) else
                                        item
                                },
                                authException = if (response.error is AuthenticationException)
                                    AuthenticationException(
                                        response.error.message,
                                        negativeAction = { dismissError() },
                                        positiveAction = { dismissError() }) else
                                    null,
                                error = if (response.error !is AuthenticationException)
                                    UiError(
                                        errorMessage = response.error.message ?: "",
                                        negativeAction = { dismissError() },
                                        positiveAction = { dismissError() }
                                    ) else
                                    null,
                                isLoading = false
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        // On success no error fields are touched, so an earlier unrelated error
                        // stays visible until it is dismissed.
                        _nearestProductsState.update {
                            it.copy(
                                data = _nearestProductsState.value.data?.map { item ->
                                    if (uiNearestProductDetailsItem.integrationId == item.integrationId)
                                        item.copy(
                                            isFavorite = wishListRepository.isItemFavorite(
                                                uiNearestProductDetailsItem.integrationId,
                                                uiNearestProductDetailsItem.branchId
                                            ),
                                            isWishlistLoading = false
                                        ) else
                                        item
                                },
                                isLoading = false
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Publishes a one-shot navigation request as the sub-industry's id paired with its name.
     * Because a StateFlow keeps its value, the UI must send OnSubIndustrySelectionHandled after
     * navigating, or any later collector sees the same request again.
     */
    private fun navigateToProducts(uiSubIndustriesDetailsItem: UiSubIndustriesDetailsItem) {
        _getSubIndustriesState.update {
            it.copy(
                navigateToProducts = uiSubIndustriesDetailsItem.id to uiSubIndustriesDetailsItem.name
            )
        }
    }

    /**
     * Setting the value to null ends the request, so collectors no longer act on it.
     */
    private fun navigateToProductsHandled() {
        _getSubIndustriesState.update {
            it.copy(
                navigateToProducts = null
            )
        }
    }

    /**
     * The pair holds branchId first and integrationId second. OnProductSelectionHandled must clear
     * it after navigation.
     */
    private fun navigateToProduct(uiNearestProductDetailsItem: UiNearestProductDetailsItem) {
        _nearestProductsState.update {
            it.copy(
                navigateToProduct = uiNearestProductDetailsItem.branchId to uiNearestProductDetailsItem.integrationId
            )
        }
    }

    private fun navigateToProductHandled() {
        _nearestProductsState.update {
            it.copy(
                navigateToProduct = null
            )
        }
    }

    /**
     * Every error dialog built here uses this for both buttons. It clears authException and error
     * on all three flows at once, so dismissing one dialog also removes errors raised by other
     * loads. The raw exception on the nearest-products state is left as it is.
     */
    private fun dismissError() {
        _getIndustriesState.update {
            it.copy(
                authException = null,
                error = null
            )
        }
        _getSubIndustriesState.update {
            it.copy(
                authException = null,
                error = null
            )
        }
        _nearestProductsState.update {
            it.copy(
                authException = null,
                error = null
            )
        }
    }
}
