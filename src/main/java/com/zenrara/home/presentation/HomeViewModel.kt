/*
 * Holds and updates the home screen's state: one MutableStateFlow of HomeViewState, exposed
 * read-only as a CommonFlow and shared with the collector objects that get this view model.
 * Construction starts several independent loads at once, so their results may arrive in any order.
 * These are remote config, user name, prime status, saved location, industries, Saned marketplace
 * and, behind an analytics flag, live videos. UI actions come in through onEvent, which maps each
 * HomeEvents case to one handler. Most handlers set a flag in the state, then collect a repository
 * flow in viewModelScope and pass each emission to a collector built with this view model.
 */
package com.zenrara.home.presentation

import com.zenrara.analytics.Analytics
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.home.data.repository.HomeRepositoryImpl
import com.zenrara.home.domain.model.NearbyBranchesRequest
import com.zenrara.home.domain.model.SectionsRequest
import com.zenrara.home.presentation.data.CmsSectionTypeEnums
import com.zenrara.home.presentation.data.HomeEvents
import com.zenrara.home.presentation.data.HomeViewState
import com.zenrara.home.presentation.data.UiBranchItem
import com.zenrara.home.presentation.data.UiBranchMapper
import com.zenrara.home.presentation.data.UiIndustriesMapper
import com.zenrara.home.presentation.data.UiProductItem
import com.zenrara.home.presentation.data.UiSectionsMapper
import com.zenrara.industries.data.repository.IndustriesRepositoryImpl
import com.zenrara.localstorage.LocalStorage
import com.zenrara.location.data.repository.LocationRepositoryImpl
import com.zenrara.location.domain.model.Location
import com.zenrara.profile.data.repository.ProfileRepositoryImpl
import com.zenrara.profile.domain.model.SanedMarketPlaceConfig
import com.zenrara.wishlist.data.repository.WishlistRepositoryImpl
import com.zenrara.wishlist.domain.model.ToggleWishlistRequest
import com.pridarex.kmmcommons.utils.CommonFlow
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class HomeViewModel : ViewModel() {

    /**
     * Repositories and the session are lazy, so each is built on first use; the internal ones can
     * be reached by the collector objects, which are handed this view model.
     */
    private val repository by lazy { HomeRepositoryImpl() }
    internal val locationRepository by lazy { LocationRepositoryImpl() }
    internal val wishListRepository by lazy { WishlistRepositoryImpl() }
    internal val profileRepository by lazy { ProfileRepositoryImpl() }
    private val industriesRepository by lazy { IndustriesRepositoryImpl() }
    private val session by lazy { SessionLocalImpl() }
    internal val uiBranchMapper = UiBranchMapper()
    /**
     * Stays null until assigned; navigateToSanedMarketPlace reads it to choose between fetching
     * the URL directly and fetching the config first.
     */
    internal var sanedMarketPlaceConfig: SanedMarketPlaceConfig? = null

    internal val uiSectionsMapper: UiSectionsMapper by lazy {
        UiSectionsMapper()
    }

    internal val uiIndustriesMapper: UiIndustriesMapper by lazy {
        UiIndustriesMapper()
    }

    /**
     * Internal rather than private so the collector objects can read and update the state; the UI
     * only sees the read-only homeViewState.
     */
    internal val _homeViewState = MutableStateFlow(HomeViewState())
    val homeViewState: CommonFlow<HomeViewState> = _homeViewState.asCommonFlow()


    init {
        viewModelScope.launch(Dispatchers.Default) {
            initRemoteConfig()
        }
        // Goes through onEvent, so it takes the same path as a UI-sent RefreshUserName and does
        // nothing for a logged-out session.
        onEvent(HomeEvents.RefreshUserName)

        viewModelScope.launch(Dispatchers.Default) {
            // Prime counts only when the feature is on and the user is prime; an error leaves the
            // flags as they are.
            profileRepository.getPrimeStatus().collect(PrimeStatusCollector(this@HomeViewModel))
        }

        // Starts the first location lookup with isNearby false, and also logs "Home tab Clicked"
        // once on construction.
        checkSavedLocation(false)
        getIndustries()
        checkSanedMarketPlace()

        if (Analytics.isFeatureEnabled("live-videos")) {
            viewModelScope.launch {
                // The coordinates are read once, when this coroutine starts. If no home location
                // is in the state yet, both fall back to Double.MIN_VALUE, the smallest positive
                // double.
                val latitude = _homeViewState.value.uiHomeLocationItem?.location?.latitude
                    ?: Double.MIN_VALUE
                val longitude = _homeViewState.value.uiHomeLocationItem?.location?.longitude
                    ?: Double.MIN_VALUE
                repository.getLiveVideos(
                    location = Location(latitude, longitude)
                ).collect(LiveVideosCollector(this@HomeViewModel))
            }
        }
    }

    fun onEvent(event: HomeEvents) {
        when (event) {
            is HomeEvents.CheckSavedLocation -> checkSavedLocation(event.isNearby)
            is HomeEvents.GetCurrentLocation -> getCurrentLocation(event.isNearby)
            is HomeEvents.UserDismissResolvableException -> setLocationServicesTurnedOff()
            is HomeEvents.UserDeniedLocationPermissions -> setLocationServicesTurnedOff()
            is HomeEvents.ClearSavedLocation -> clearSavedLocation()
            is HomeEvents.GetNearbyBranches -> getNearbyBranches(event.request)
            is HomeEvents.LoadNearbyBranches -> loadNearbyBranches()
            is HomeEvents.GetCmsSections -> getCmsSections()
            is HomeEvents.ToggleproductFavorite -> toggleProductFavorite(
                event.integrationId,
                event.branchId
            )

            is HomeEvents.OnPullToRefresh -> onPullToRefresh()
            is HomeEvents.RefreshUserName -> loadUserName()
            is HomeEvents.HidePrimePopup -> hidePrimePopup()
            is HomeEvents.OnProductClicked -> onProductClicked(event.integrationId, event.branchId)
            is HomeEvents.OnBranchClicked -> onBranchClicked(event.branchId)
            is HomeEvents.OnSanedMarketPlaceButtonClicked -> navigateToSanedMarketPlace()
            is HomeEvents.OnNavigateToSanedMarketPlaceHandled -> navigateToSanedMarketPlaceHandled()
        }
    }

    private fun onPullToRefresh() {
        // This is cleared when the CMS sections or nearby branches arrive, so only this load skips
        // the cache.
        _homeViewState.update { it.copy(forceRefresh = true) }
        // forceRefresh is set before the reload starts, because getNearbyBranches and
        // getCmsSections read it from the state when their requests are built.
        checkSavedLocation(false)
    }

    private fun loadUserName() {
        // For a logged-out session nothing is fetched and the state keeps whatever name it had.
        if (session.isLoggedIn)
            viewModelScope.launch(Dispatchers.Default) {
                profileRepository.getUserProfile().collect(UserNameCollector(this@HomeViewModel))
            }
    }

    private fun hidePrimePopup() {
        // Clears the flag in memory; the stored key below keeps the dismissal beyond this view
        // model's life.
        _homeViewState.update { _homeViewState.value.copy(showPrimePopup = false) }
        // Persist the dismissal
        LocalStorage.putBoolean("user_dismiss_prime_popup", true)
    }

    private fun checkSavedLocation(isNearby: Boolean) {
        viewModelScope.launch(Dispatchers.Default) {
            // A saved location goes on to the nearby branches or the CMS sections.
            locationRepository.getSavedLocation()
                .collect(SavedLocationCollector(this@HomeViewModel, isNearby))
        }
        // Logged on every call, including the call from init and every pull to refresh, not only
        // on a tab click.
        Analytics.logEvent("Home tab Clicked")
    }

    private fun getCurrentLocation(isNearby: Boolean) {
        // Sets the address spinner and drops any pending permission request before asking for a
        // fix. The collection then runs on Dispatchers.Main, unlike the other loads, which run on
        // Dispatchers.Default.
        _homeViewState.update { _homeViewState.value.copy(isAddressLoading = true, askForPermissions = false) }
        viewModelScope.launch(Dispatchers.Main) {
            locationRepository.getCurrentLocation()
                .collect(CurrentLocationCollector(this@HomeViewModel, isNearby))
        }
    }

    /**
     * isNearby is only passed through to the collector, which decides the follow-up load.
     */
    internal fun reverseGeocodeAddress(latitude: Double, longitude: Double, isNearby: Boolean) {
        _homeViewState.update { _homeViewState.value.copy(isAddressLoading = true) }
        viewModelScope.launch(Dispatchers.Default) {
            // The result is saved as the home location, then the branches or sections load.
            locationRepository.geocodeAddress(latitude, longitude)
                .collect(ReverseGeocodeCollector(this@HomeViewModel, latitude, longitude, isNearby))
        }
    }

    private fun getNearbyBranches(getNearbyBranchesRequest: NearbyBranchesRequest) {
        // isLoading is set at once; forceRefresh is read later, inside the coroutine, so it
        // reflects the state when the request is built.
        _homeViewState.update { _homeViewState.value.copy(isLoading = true) }
        viewModelScope.launch(Dispatchers.Default) {
            repository.getNearbyBranches(
                request = getNearbyBranchesRequest,
                forceRefresh = _homeViewState.value.forceRefresh
            ).filterNotNull().collect(NearbyBranchesCollector(this@HomeViewModel))
        }
    }

    private fun loadNearbyBranches() {
        // Builds the request from the current home location and sends it through onEvent, which
        // leads to getNearbyBranches. A missing location gives Double.MIN_VALUE coordinates, and a
        // missing city gives "Riyadh".
        onEvent(
            HomeEvents.GetNearbyBranches(
                NearbyBranchesRequest(
                    longitude =
                        _homeViewState.value.uiHomeLocationItem?.location?.longitude
                            ?: Double.MIN_VALUE,
                    latitude =
                        _homeViewState.value.uiHomeLocationItem?.location?.latitude
                            ?: Double.MIN_VALUE,
                    city = _homeViewState.value.uiHomeLocationItem?.city ?: "Riyadh"
                )
            )
        )
    }

    private fun getCmsSections() {
        _homeViewState.update { _homeViewState.value.copy(isLoading = true) }
        // The coordinates are captured before the launch, so a later change to the home location
        // does not alter this request; forceRefresh is read inside the coroutine.
        val latitude = _homeViewState.value.uiHomeLocationItem?.location?.latitude
            ?: Double.MIN_VALUE
        val longitude = _homeViewState.value.uiHomeLocationItem?.location?.longitude
            ?: Double.MIN_VALUE
        viewModelScope.launch(Dispatchers.Default) {
            repository.getCmsSections(
                request = SectionsRequest(latitude, longitude),
                forceRefresh = _homeViewState.value.forceRefresh
            ).filterNotNull().collect(CmsSectionsCollector(this@HomeViewModel))
        }
    }

    private fun toggleProductFavorite(integrationId: String, branchId: Long) {
        // The favorite flag flips at once in the UI, before the wishlist call. If cmsData is null
        // it stays null. Example: a product with integrationId "A" in two sections gets both
        // copies flipped and marked as loading.
        _homeViewState.update {
            _homeViewState.value.copy(
                cmsData = _homeViewState.value.cmsData?.map { section ->
                    section.copy(
                        products = section.products.map { product ->
                            if (product.integrationId == integrationId)
                                // The flag is flipped for every product with this integrationId
                                // in every section, whatever its branch, until the wishlist call
                                // settles it.
                                product.copy(isFavorite = !product.isFavorite, isWishlistLoading = true)
                            else
                                product
                        }
                    )
                }
            )
        }
        viewModelScope.launch(Dispatchers.Default) {
            // The collector gets integrationId and branchId so it can find the products this call
            // changed.
            wishListRepository.toggleWishlist(
                request = ToggleWishlistRequest(integrationId, branchId, 1)
            ).collect(ToggleFavoriteCollector(this@HomeViewModel, integrationId, branchId))
        }
    }

    private fun onProductClicked(integrationId: String, branchId: Long) {
        var trendingProduct: UiProductItem? = null
        var isTrendingProduct = false
        // index stays 0 unless a trending section contains the product, and is logged only when
        // isTrendingProduct is set.
        var index = 0
        // Every trending section is scanned; the last one checked decides the logged product
        _homeViewState.value.cmsData
            ?.filter { item -> item.sectionsType == CmsSectionTypeEnums.TRENDING_PRODUCTS }
            ?.forEach { sectionItem ->
                val product = sectionItem.products.firstOrNull {
                    // Matching uses integrationId only; the clicked branchId plays no part in it.
                    it.integrationId == integrationId
                }
                trendingProduct = product
                if (product != null) {
                    // indexOf returns the position of the first element equal to the matched
                    // product, which is the logged index.
                    index = sectionItem.products.indexOf(product)
                    isTrendingProduct = true
                }
            }
        if (isTrendingProduct) {
            // Only products that appear in a TRENDING_PRODUCTS section are logged; other product
            // clicks leave no analytics event.
            Analytics.logEvent(
                eventName = "Trending Product Clicked",
                parameters = mapOf(
                    "Index" to index.toString(),
                    "Branch ID" to trendingProduct?.branchId?.toString(),
                    "Store Name" to trendingProduct?.storeName,
                    "Product ID" to trendingProduct?.integrationId,
                    "Product Name" to trendingProduct?.name
                )
            )
        }
    }

    private fun onBranchClicked(branchId: Long) {
        var trendingBranch: UiBranchItem? = null
        var isTrendingBranch = false
        var index = 0
        // Every trending section is scanned; the last one checked decides the logged branch
        _homeViewState.value.cmsData
            ?.filter { item -> item.sectionsType == CmsSectionTypeEnums.TRENDING_STORES }
            ?.forEach { sectionItem ->
                val branch = sectionItem.branches.firstOrNull {
                    // Branches are matched by id alone, within TRENDING_STORES sections only.
                    it.id == branchId
                }
                trendingBranch = branch
                if (branch != null) {
                    index = sectionItem.branches.indexOf(branch)
                    isTrendingBranch = true
                }
            }
        if (isTrendingBranch) {
            // As with products, branches outside trending sections cause no event; each parameter
            // value may be null.
            Analytics.logEvent(
                eventName = "Trending Store Clicked",
                parameters = mapOf(
                    "Index" to index.toString(),
                    "Branch ID" to trendingBranch?.id?.toString(),
                    "Branch Name" to trendingBranch?.name,
                    "Store ID" to trendingBranch?.storeId?.toString(),
                    "Store Name" to trendingBranch?.storeName
                )
            )
        }
    }

    private fun setLocationServicesTurnedOff() {
        // Used both when the user dismisses the resolvable location error and when permissions are
        // denied. It stops the address spinner and clears every error field, so no error is shown
        // with the location-off state.
        _homeViewState.update {
            _homeViewState.value.copy(
                locationServicesTurnedOff = true,
                askForPermissions = false,
                isAddressLoading = false,
                error = null,
                authException = null,
                exception = null
            )
        }
    }

    private fun clearSavedLocation() {
        // The state is cleared before the repository call, so the UI drops the address even if the
        // stored location is removed later.
        _homeViewState.update {
            _homeViewState.value.copy(
                uiHomeLocationItem = null
            )
        }
        locationRepository.clearSavedLocation()
    }

    internal fun dismissError() {
        // Clears the same error fields as setLocationServicesTurnedOff but leaves
        // locationServicesTurnedOff and askForPermissions as they are.
        _homeViewState.update {
            _homeViewState.value.copy(
                isAddressLoading = false,
                error = null,
                authException = null,
                exception = null
            )
        }
    }

    /**
     * Shortens the address to a label: a null address gives "", one of up to 9 characters is kept
     * whole, and a longer one keeps its first 9 characters plus "...". Example: "Olaya Street" has
     * 12 characters and becomes "Olaya Str...".
     */
    internal fun mapAddressAsUILabel(address: String?) =
        address?.let {
            var formattedAddress = address
            if (address.length > 9)
                formattedAddress = "${address.substring(0, 9)}..."
            formattedAddress
        }.orEmpty()

    /*
     * Industries.
     */
    private fun getIndustries() {
        // Collection runs once, from init; no event in onEvent starts it again.
        viewModelScope.launch(Dispatchers.Default) {
            // A failed request leaves the industries as they are.
            industriesRepository.getIndustries()
                .collect(IndustriesCollector(this@HomeViewModel))
        }
    }

    /*
     * Saned Marketplace.
     */
    private fun checkSanedMarketPlace() {
        if (session.isLoggedIn) {
            // No dispatcher is given here, so the collection runs on viewModelScope's own
            // dispatcher rather than Dispatchers.Default.
            viewModelScope.launch {
                // An enabled config goes on to fetch the shipments count.
                profileRepository.getSanedMarketPlaceConfig()
                    .collect(SanedMarketPlaceConfigCollector(this@HomeViewModel))
            }
        } else {
            // User not logged in - hide the Saned section
            _homeViewState.update {
                // Both the count and the button are reset, so a logged-out session shows no
                // leftover shipments count.
                _homeViewState.value.copy(
                    sanedMarketPlaceShipmentsCount = 0,
                    showSanedMarketPlaceButton = false,
                )
            }
        }
    }

    private fun navigateToSanedMarketPlace() {
        // With a stored config only the web view URL is requested; without one, the config is
        // fetched and its collector goes on to the URL.
        sanedMarketPlaceConfig?.let { config ->
            viewModelScope.launch {
                profileRepository.getSanedMarketPlaceWebViewUrl(config)
                    .collect(SanedMarketPlaceUrlCollector(this@HomeViewModel))
            }
        } ?: run {
            // No config stored yet: fetch it first, then the URL
            viewModelScope.launch {
                profileRepository.getSanedMarketPlaceConfig()
                    .collect(SanedMarketPlaceConfigUrlCollector(this@HomeViewModel))
            }
        }
    }

    private fun navigateToSanedMarketPlaceHandled() {
        _homeViewState.update {
            // Setting navigateToSanedMarketPlace back to null once the UI reports it handled means
            // the same navigation is not fired again when the state is collected next.
            _homeViewState.value.copy(
                navigateToSanedMarketPlace = null
            )
        }
    }
}
