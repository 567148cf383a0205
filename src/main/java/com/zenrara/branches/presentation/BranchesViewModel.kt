/*
 * Drives the stores tab, turning user events into a branch list built from the device's location,
 * a search text, an optional industry filter and a shipping type. Every change funnels into a
 * single MutableStateFlow of BranchesViewState, which the view observes through a CommonFlow. A
 * query first obtains a location, either a saved one or the current position followed by reverse
 * geocoding. It then fetches the industry groups once if none are loaded, and finally requests one
 * page of branches, which is appended to the list state. Errors are written into the same state as
 * either a general UiError or an AuthenticationException, never both, and their actions clear them
 * through dismissError.
 */
package com.zenrara.branches.presentation

import com.zenrara.analytics.Analytics
import com.zenrara.branches.data.repository.BranchRepositoryImpl
import com.zenrara.branches.domain.model.GetBranchesRequest
import com.zenrara.branches.presentation.data.BranchesEvents
import com.zenrara.branches.presentation.data.BranchesViewState
import com.zenrara.branches.presentation.data.UiBranchListMapper
import com.zenrara.branches.presentation.data.UiFeaturedIndustriesMapper
import com.zenrara.branches.presentation.data.UiGroupedIndustriesMapper
import com.zenrara.branches.presentation.data.UiIndustryItem
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.industries.data.repository.IndustriesRepositoryImpl
import com.zenrara.location.data.repository.LocationRepositoryImpl
import com.zenrara.location.domain.model.Location
import com.zenrara.profile.data.repository.ProfileRepositoryImpl
import com.pridarex.kmmcommons.utils.CommonFlow
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Repositories are created lazily on first use, while the mappers are built with the instance; all
 * coroutines run in viewModelScope.
 */
class BranchesViewModel : ViewModel() {
    private val repository by lazy { BranchRepositoryImpl() }
    private val locationRepository by lazy { LocationRepositoryImpl() }
    private val profileRepository by lazy { ProfileRepositoryImpl() }
    /**
     * Holds the prime flag that is copied onto every mapped branch. Branches mapped before the
     * prime status arrives carry false.
     */
    private var isPrime = false
    private val industriesRepository by lazy { IndustriesRepositoryImpl() }
    private val uiBranchMapper = UiBranchListMapper()
    private val uiFeaturedIndustriesMapper = UiFeaturedIndustriesMapper()
    private val uiGroupedIndustriesMapper = UiGroupedIndustriesMapper()
    /**
     * Set to true only by a user's shipping-type choice. While it is false, loadNearbyBranches may
     * switch an empty result to Local on its own.
     */
    private var isShippingTypeManuallySelected = false
    /**
     * Single source of truth for the screen. Coroutines on Main and Default both write it through
     * update, which applies each change atomically, so parallel collectors do not overwrite each
     * other's fields.
     */
    private val _branchesViewState = MutableStateFlow(BranchesViewState())
    val branchesViewState: CommonFlow<BranchesViewState> = _branchesViewState.asCommonFlow()

    /**
     * Starts the prime-status collection and the saved-location lookup side by side, so neither
     * waits for the other.
     */
    init {
        viewModelScope.launch {
            profileRepository.getPrimeStatus(true).collect {
                when (it) {
                    is ResponseResource.Error -> Unit
                    is ResponseResource.Success -> {
                        // Prime applies only when both flags are true. For example, primeEnabled
                        // true with isPrime false gives false. An Error emission leaves the
                        // previous value untouched.
                        isPrime = it.data.primeEnabled && it.data.isPrime
                    }
                }
            }
        }
        checkSavedLocation()
        Analytics.logEvent("Stores tab Clicked")
    }

    /**
     * Single entry point for view events. Dismissing the resolvable exception and denying
     * permissions lead to the same "location off" state.
     */
    fun onEvent(event: BranchesEvents) {
        when (event) {
            is BranchesEvents.CheckSavedLocation -> checkSavedLocation()
            is BranchesEvents.GetCurrentLocation -> getCurrentLocation()
            is BranchesEvents.UserDismissResolvableException -> setLocationServicesTurnedOff()
            is BranchesEvents.UserDeniedLocationPermissions -> setLocationServicesTurnedOff()
            is BranchesEvents.SearchNearbyBranches -> setSearchText(event.searchText)
            is BranchesEvents.ClearSearchText -> clearSearchText()
            is BranchesEvents.OnIndustrySelection -> updateSelectedIndustry(event.industry)
            is BranchesEvents.OnShippingTypeSelection -> updateSelectedShippingType(
                event.type,
                isManuallySelected = true,
            )
            BranchesEvents.OnPullToRefresh -> onPullToRefresh()
            BranchesEvents.LoadMore -> loadNextPage()
        }
    }

    /**
     * Resets paging for the new type and reloads branches directly, without checking industries.
     * isManuallySelected is recorded first, so that the Local fallback in loadNearbyBranches sees
     * the new value.
     */
    private fun updateSelectedShippingType(
        type: BranchesViewState.ShippingType,
        isManuallySelected: Boolean,
    ) {
        isShippingTypeManuallySelected = isManuallySelected
        _branchesViewState.update {
            it.copy(
                selectedShippingType = type,
                branchesListState = it.branchesListState.resetAndInvalidate(),
            )
        }
        // The request is built from state after the update, so its page comes from the freshly
        // reset list state. A missing location or city falls back to 0.0 and an empty string here,
        // unlike the search paths.
        loadNearbyBranches(
            request = GetBranchesRequest(
                latitude = _branchesViewState.value.location?.latitude ?: .0,
                longitude = _branchesViewState.value.location?.longitude ?: .0,
                city = _branchesViewState.value.city ?: "",
                searchText = _branchesViewState.value.searchText,
                page = _branchesViewState.value.branchesListState.page,
                industryId = _branchesViewState.value.selectedIndustry?.id,
                orderTypeId = _branchesViewState.value.selectedShippingType.identifier,
            ),
        )
    }

    /**
     * Requests the next page only while the list state allows more. The page number is read from
     * the list state as it stands, so advancing it depends on appendData.
     */
    private fun loadNextPage() {
        if (_branchesViewState.value.branchesListState.canLoadMore) {
            getIndustriesAndLoadStores(
                GetBranchesRequest(
                    latitude = _branchesViewState.value.location?.latitude ?: .0,
                    longitude = _branchesViewState.value.location?.longitude ?: .0,
                    city = _branchesViewState.value.city ?: "",
                    searchText = _branchesViewState.value.searchText,
                    page = _branchesViewState.value.branchesListState.page,
                    industryId = _branchesViewState.value.selectedIndustry?.id,
                    orderTypeId = _branchesViewState.value.selectedShippingType.identifier,
                ),
            )
        }
    }

    /**
     * Resets the list and sets forceRefresh before re-reading the saved location. The next branch
     * request then passes forceRefresh true to the repository, and that request's result clears it
     * again.
     */
    private fun onPullToRefresh() {
        _branchesViewState.update {
            it.copy(
                branchesListState = it.branchesListState.reset(),
                forceRefresh = true,
            )
        }

        checkSavedLocation()
    }

    /**
     * Every emission of the saved-location flow triggers its own state update. A Success emission
     * also starts its own branch load.
     */
    private fun checkSavedLocation() {
        viewModelScope.launch {
            locationRepository.getSavedLocation().collect { res ->
                when (res) {
                    is ResponseResource.Error -> {
                        // Without a saved location, the state asks the view for permissions and
                        // clears any previous location and exception.
                        _branchesViewState.update {
                            it.copy(
                                location = null,
                                locationServicesTurnedOff = false,
                                askForPermissions = true,
                                exception = null,
                                isAddressLoading = false,
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        // The list is reset before the request is built, so the page read just
                        // below comes from the reset state.
                        _branchesViewState.update {
                            it.copy(
                                location = res.data.location,
                                city = res.data.city,
                                branchesListState = it.branchesListState.reset(),
                                locationServicesTurnedOff = false,
                                askForPermissions = false,
                                exception = null,
                                isAddressLoading = false,
                            )
                        }
                        // Coordinates and city come straight from the emitted result rather than
                        // from state. The other request fields are read from state.
                        getIndustriesAndLoadStores(
                            GetBranchesRequest(
                                latitude = res.data.location.latitude,
                                longitude = res.data.location.longitude,
                                city = res.data.city,
                                searchText = _branchesViewState.value.searchText,
                                page = _branchesViewState.value.branchesListState.page,
                                industryId = _branchesViewState.value.selectedIndustry?.id,
                                orderTypeId = _branchesViewState.value.selectedShippingType.identifier,
                            ),
                        )
                    }
                }
            }
        }
    }

    /**
     * Raises the address spinner before the lookup starts. Either branch of the result handling
     * changes it afterwards.
     */
    private fun getCurrentLocation() {
        _branchesViewState.update {
            it.copy(
                isAddressLoading = true,
            )
        }

        // Runs on the Main dispatcher, unlike the Default dispatcher used by the geocoding and
        // branch loads.
        viewModelScope.launch(Dispatchers.Main) {
            locationRepository.getCurrentLocation().collect { res ->
                when (res) {
                    is ResponseResource.Error -> {
                        // The takeIf pair fills exactly one of error and authException. An
                        // AuthenticationException yields authException with the same message and
                        // error set to null. Any other failure yields a UiError, whose message is
                        // empty when the exception has none.
                        _branchesViewState.update {
                            it.copy(
                                location = null,
                                city = null,
                                locationServicesTurnedOff = true,
                                askForPermissions = false,
                                exception = res.error,
                                isAddressLoading = false,
                                forceRefresh = false,
                                error = UiError(
                                    errorMessage = res.error.message ?: "",
                                    positiveAction = { dismissError() },
                                    negativeAction = { dismissError() },
                                ).takeIf { res.error !is AuthenticationException },
                                authException = AuthenticationException(
                                    message = res.error.message,
                                    positiveAction = { dismissError() },
                                    negativeAction = { dismissError() },
                                ).takeIf { res.error is AuthenticationException },
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        // Location and city are nulled and the list is reset, then
                        // reverseGeocodeAddress fills them back in from the new coordinates.
                        _branchesViewState.update {
                            it.copy(
                                location = null,
                                city = null,
                                branchesListState = it.branchesListState.reset(),
                                locationServicesTurnedOff = false,
                                askForPermissions = false,
                                exception = null,
                            )
                        }
                        reverseGeocodeAddress(res.data.latitude, res.data.longitude)
                    }
                }
            }
        }
    }

    /**
     * Resolves a city for the given coordinates, stores the coordinates either way and then loads
     * branches. The load happens after both Success and Error.
     */
    private fun reverseGeocodeAddress(latitude: Double, longitude: Double) {
        _branchesViewState.update {
            it.copy(
                isAddressLoading = true,
            )
        }

        viewModelScope.launch(Dispatchers.Default) {
            locationRepository.geocodeAddress(latitude, longitude).collect { res ->
                when (res) {
                    is ResponseResource.Error -> {
                        // A geocoding failure still keeps the coordinates, sets city to an empty
                        // string and clears every error field.
                        _branchesViewState.update {
                            it.copy(
                                location = Location(latitude, longitude),
                                city = "",
                                locationServicesTurnedOff = false,
                                askForPermissions = false,
                                exception = null,
                                isAddressLoading = false,
                                forceRefresh = false,
                                authException = null,
                                error = null,
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        // The city falls back first to the province, then to the literal "Riyadh".
                        // For example, city null with province "X" gives "X".
                        _branchesViewState.update {
                            it.copy(
                                location = Location(latitude, longitude),
                                city = res.data.city ?: res.data.province ?: "Riyadh",
                                locationServicesTurnedOff = false,
                                askForPermissions = false,
                                exception = null,
                                isAddressLoading = false,
                            )
                        }
                    }
                }

                // Placed after the when block, so it runs once per emission whatever the outcome.
                // After an Error the city is "" rather than null, so the request carries "" and
                // not the "Riyadh" fallback.
                getIndustriesAndLoadStores(
                    GetBranchesRequest(
                        latitude = _branchesViewState.value.location?.latitude ?: Double.MIN_VALUE,
                        longitude = _branchesViewState.value.location?.longitude
                            ?: Double.MIN_VALUE,
                        city = _branchesViewState.value.city ?: "Riyadh",
                        searchText = _branchesViewState.value.searchText,
                        page = _branchesViewState.value.branchesListState.page,
                        industryId = _branchesViewState.value.selectedIndustry?.id,
                        orderTypeId = _branchesViewState.value.selectedShippingType.identifier,
                    ),
                )
            }
        }
    }

    /**
     * Marks the list as loading, then collects one branch page and either appends it or records an
     * error with a retry.
     */
    private fun loadNearbyBranches(request: GetBranchesRequest) {
        _branchesViewState.update {
            // Only the first page also raises the screen-wide isLoading flag. Later pages show
            // loading through the list state alone.
            if (it.branchesListState.page == 1) {
                it.copy(
                    branchesListState = it.branchesListState.setLoading(),
                    isLoading = true,
                )
            } else {
                it.copy(
                    branchesListState = it.branchesListState.setLoading(),
                )
            }
        }

        // forceRefresh is read when the request starts, not when the refresh was triggered.
        viewModelScope.launch(Dispatchers.Default) {
            repository.getBranches(
                request = request,
                forceRefresh = _branchesViewState.value.forceRefresh,
            ).collect { res ->
                when (res) {
                    is ResponseResource.Error -> {
                        // The retry lambda re-runs this same request object, including its
                        // original page number and filters.
                        _branchesViewState.update {
                            it.copy(
                                branchesListState = it.branchesListState.setError(
                                    message = res.error.message ?: "",
                                    retry = { loadNearbyBranches(request) },
                                ),
                                locationServicesTurnedOff = false,
                                askForPermissions = false,
                                forceRefresh = false,
                                isLoading = false,
                                error = UiError(
                                    errorMessage = res.error.message ?: "",
                                    positiveAction = { dismissError() },
                                    negativeAction = { dismissError() },
                                ).takeIf { res.error !is AuthenticationException },
                                authException = AuthenticationException(
                                    message = res.error.message,
                                    positiveAction = { dismissError() },
                                    negativeAction = { dismissError() },
                                ).takeIf { res.error is AuthenticationException },
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        // Nothing found for an automatically chosen shipping type: fall back to local
                        if (res.data.data.isEmpty() &&
                            _branchesViewState.value.selectedShippingType != BranchesViewState.ShippingType.Local &&
                            !isShippingTypeManuallySelected
                        ) {
                            // Trace: an automatically chosen non-Local type returns an empty list.
                            // The type becomes Local with isManuallySelected false, paging resets
                            // and the query reruns. If Local is empty too, the first condition
                            // fails and the else branch appends the empty list, so this recursion
                            // happens at most once per load.
                            updateSelectedShippingType(
                                type = BranchesViewState.ShippingType.Local,
                                isManuallySelected = false,
                            )
                        } else {
                            // Each mapped branch gets the current prime flag. canLoadMore from the
                            // response decides whether loadNextPage may request another page.
                            _branchesViewState.update {
                                it.copy(
                                    branchesListState = it.branchesListState.appendData(
                                        list = res.data.data.map { item ->
                                            uiBranchMapper.mapToUI(item)
                                                .copy(
                                                    isPrime = isPrime,
                                                )
                                        },
                                        canLoadMore = res.data.canLoadMore,
                                    ),
                                    locationServicesTurnedOff = false,
                                    askForPermissions = false,
                                    exception = null,
                                    forceRefresh = false,
                                    authException = null,
                                    error = null,
                                    isLoading = false,
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the text and resets paging before building the request, so the search starts from the
     * reset page. It goes through getIndustriesAndLoadStores, so industries are fetched first if
     * none are loaded yet.
     */
    private fun setSearchText(searchText: String) {
        _branchesViewState.update {
            it.copy(
                searchText = searchText,
                branchesListState = it.branchesListState.reset(),
            )
        }

        // Missing coordinates fall back to Double.MIN_VALUE and a missing city to "Riyadh". This
        // differs from the 0.0 and empty-string fallbacks used for the shipping and industry
        // changes.
        getIndustriesAndLoadStores(
            GetBranchesRequest(
                latitude = _branchesViewState.value.location?.latitude ?: Double.MIN_VALUE,
                longitude = _branchesViewState.value.location?.longitude ?: Double.MIN_VALUE,
                city = _branchesViewState.value.city ?: "Riyadh",
                searchText = _branchesViewState.value.searchText,
                page = _branchesViewState.value.branchesListState.page,
                industryId = _branchesViewState.value.selectedIndustry?.id,
                orderTypeId = _branchesViewState.value.selectedShippingType.identifier,
            ),
        )
    }

    /**
     * Same flow as setSearchText, with the search text forced to an empty string.
     */
    private fun clearSearchText() {
        _branchesViewState.update {
            it.copy(
                searchText = "",
                branchesListState = it.branchesListState.reset(),
            )
        }
        getIndustriesAndLoadStores(
            GetBranchesRequest(
                latitude = _branchesViewState.value.location?.latitude ?: Double.MIN_VALUE,
                longitude = _branchesViewState.value.location?.longitude ?: Double.MIN_VALUE,
                city = _branchesViewState.value.city ?: "Riyadh",
                searchText = _branchesViewState.value.searchText,
                page = _branchesViewState.value.branchesListState.page,
                industryId = _branchesViewState.value.selectedIndustry?.id,
                orderTypeId = _branchesViewState.value.selectedShippingType.identifier,
            ),
        )
    }

    /**
     * Used for both a dismissed resolution prompt and denied permissions. It clears all pending
     * errors but leaves the location and list untouched.
     */
    private fun setLocationServicesTurnedOff() {
        _branchesViewState.update {
            it.copy(
                locationServicesTurnedOff = true,
                askForPermissions = false,
                exception = null,
                authException = null,
                error = null,
            )
        }
    }

    /**
     * Passed as both the positive and the negative action of every error, so either button clears
     * the permission prompt and all three error fields.
     */
    private fun dismissError() {
        _branchesViewState.update {
            it.copy(
                askForPermissions = false,
                exception = null,
                error = null,
                authException = null,
            )
        }
    }

    /**
     * Raises isLoading, which a later branch load result resets. The callback runs on each
     * emission before the result is inspected, so branches load even when fetching industries
     * fails.
     */
    private fun getIndustries(onIndustriesResult: () -> Unit) {
        _branchesViewState.update {
            it.copy(
                isLoading = true,
            )
        }

        viewModelScope.launch(Dispatchers.Default) {
            industriesRepository.getGroupedIndustries()
                .collect { res ->
                    onIndustriesResult()
                    // An Error leaves groupedIndustries empty, so the next call through
                    // getIndustriesAndLoadStores fetches industries again.
                    when (res) {
                        is ResponseResource.Error -> Unit
                        is ResponseResource.Success -> {
                            // The grouped and featured lists are both derived from the same
                            // response, so they stay consistent with each other.
                            val mappedIndustryList =
                                uiGroupedIndustriesMapper.mapToUI(res.data)
                            _branchesViewState.update {
                                it.copy(
                                    groupedIndustries = mappedIndustryList,
                                    featuredIndustries =
                                    uiFeaturedIndustriesMapper.mapToUI(res.data),
                                    locationServicesTurnedOff = false,
                                    askForPermissions = false,
                                    exception = null,
                                    authException = null,
                                    error = null,
                                )
                            }
                        }
                    }
                }
        }
    }

    /**
     * Selecting the current industry again clears the filter. For example, tapping A selects A,
     * and tapping A again sets selectedIndustry to null, so industryId is sent as null.
     */
    private fun updateSelectedIndustry(industry: UiIndustryItem) {
        _branchesViewState.update {
            it.copy(
                branchesListState = it.branchesListState.resetAndInvalidate(),
                selectedIndustry = industry.takeIf { tabItem ->
                    it.selectedIndustry != tabItem
                },
            )
        }

        loadNearbyBranches(
            request = GetBranchesRequest(
                latitude = _branchesViewState.value.location?.latitude ?: .0,
                longitude = _branchesViewState.value.location?.longitude ?: .0,
                city = _branchesViewState.value.city ?: "",
                searchText = _branchesViewState.value.searchText,
                page = _branchesViewState.value.branchesListState.page,
                industryId = _branchesViewState.value.selectedIndustry?.id,
                orderTypeId = _branchesViewState.value.selectedShippingType.identifier,
            ),
        )
    }

    /**
     * An empty groupedIndustries list is the signal to fetch industries first. In that case the
     * branch load waits for the industries result, otherwise it starts at once.
     */
    private fun getIndustriesAndLoadStores(request: GetBranchesRequest) {
        if (_branchesViewState.value.groupedIndustries.isEmpty()) {
            getIndustries {
                loadNearbyBranches(
                    request = request,
                )
            }
        } else {
            loadNearbyBranches(
                request = request,
            )
        }
    }
}
