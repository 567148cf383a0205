package com.zenrara.home.presentation

import com.zenrara.analytics.Analytics
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.home.data.repository.HomeRepositoryImpl
import com.zenrara.home.domain.model.NearbyBranchesRequest
import com.zenrara.home.domain.model.SectionsRequest
import com.zenrara.home.presentation.data.CmsSectionTypeEnums
import com.zenrara.home.presentation.data.HomeEvents
import com.zenrara.home.presentation.data.HomeViewState
import com.zenrara.home.presentation.data.SanedMarketPlaceData
import com.zenrara.home.presentation.data.UiBranchItem
import com.zenrara.home.presentation.data.UiBranchMapper
import com.zenrara.home.presentation.data.UiHomeLocationItem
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
import com.pridarex.kmmcommons.utils.ModelResult
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.utils.asSuccess
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class HomeViewModel : ViewModel() {

    /**
     * The repositories are created on first use. uiBranchMapper is built eagerly with the view
     * model.
     */
    private val repository by lazy { HomeRepositoryImpl() }
    private val locationRepository by lazy { LocationRepositoryImpl() }
    private val wishListRepository by lazy { WishlistRepositoryImpl() }
    private val profileRepository by lazy { ProfileRepositoryImpl() }
    private val industriesRepository by lazy { IndustriesRepositoryImpl() }
    private val session by lazy { SessionLocalImpl() }
    private val uiBranchMapper = UiBranchMapper()
    /**
     * This is written from coroutines. It is set only for eligible users in checkSanedMarketPlace,
     * or by the config fetch in navigateToSanedMarketPlace.
     */
    private var sanedMarketPlaceConfig: SanedMarketPlaceConfig? = null

    private val uiSectionsMapper: UiSectionsMapper by lazy {
        UiSectionsMapper()
    }

    private val uiIndustriesMapper: UiIndustriesMapper by lazy {
        UiIndustriesMapper()
    }

    /**
     * This is the single source of screen state. Every write goes through update, so concurrent
     * flows can merge their fields into it.
     */
    private val _homeViewState = MutableStateFlow(HomeViewState())
    val homeViewState: CommonFlow<HomeViewState> = _homeViewState.asCommonFlow()


    init {
        // These launches run at the same time, and their state updates can land in any order. Each
        // write goes through update on the current state so it does not overwrite fields owned by
        // another flow.
        viewModelScope.launch(Dispatchers.Default) {
            initialize()
        }
        // The name is loaded only for a logged-in session. Otherwise userName keeps its initial
        // value.
        onEvent(HomeEvents.RefreshUserName)

        viewModelScope.launch(Dispatchers.Default) {
            profileRepository.getPrimeStatus().collect { result ->
                when (result) {
                    is ModelResult.Error -> {
                        println("HomeVM: Error fetching prime status: ${result.exception.message}")
                        // Treat the user as non-prime when the status cannot be confirmed
                        if (_homeViewState.value.isPrimeLoading) {
                            _homeViewState.update {
                                it.copy(
                                    isPrimeLoading = false,
                                    isPrime = false
                                )
                            }
                        }
                    }
                    is ModelResult.Success -> {
                        val primeResponse = result.data
                        // A missing data block counts as non-prime, and a missing expiredAt is
                        // stored as null.
                        val isPrime = primeResponse.data?.isPrime ?: false
                        val primeExpiryDate =
                            primeResponse.data?.expiredAt // Extract date (null if field missing)

                        println("HomeVM: Prime status fetched. Success: ${primeResponse.success}, IsPrime: $isPrime, Expiry: $primeExpiryDate")

                        _homeViewState.update {
                            it.copy(
                                isPrime = isPrime,
                                expiredPrimeData = primeExpiryDate,
                                isPrimeLoading = false
                            )
                        }
                    }
                }
            }
        }

        checkSavedLocation(false)
        getIndustries()
        checkSanedMarketPlace()

        // The feature flag is checked once, when the view model is built.
        if (Analytics.isFeatureEnabled("live-videos")) {
            viewModelScope.launch {
                // The location is read once, when this coroutine starts. A location set later by
                // the saved-location flow launched just above does not re-run this request.
                val latitude = _homeViewState.value.uiHomeLocationItem?.location?.latitude
                    ?: Double.MIN_VALUE
                val longitude = _homeViewState.value.uiHomeLocationItem?.location?.longitude
                    ?: Double.MIN_VALUE
                repository.getLiveVideos(
                    location = Location(latitude, longitude)
                ).collect { result ->
                    when (result) {
                        is ModelResult.Error -> {
                            _homeViewState.update {
                                it.copy(
                                    liveVideosState = result
                                )
                            }
                        }

                        is ModelResult.Success -> {
                            _homeViewState.update {
                                it.copy(
                                    liveVideosState = result.data.asSuccess()
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Internal steps, such as geocoding handing off to sections or branches, also dispatch through
     * here. Every path goes through this single when.
     */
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
        // This is cleared in getCmsSections, after the saved location has been geocoded.
        _homeViewState.update { it.copy(isRefreshing = true) }
        checkSavedLocation(false)
    }

    private fun loadUserName() {
        if (session.isLoggedIn())
            viewModelScope.launch(Dispatchers.Default) {
                profileRepository.getUserProfile().collect { result ->
                    when (result) {
                        is ModelResult.Error -> Unit
                        is ModelResult.Success -> {
                            // A profile without a username clears the shown name to "". A profile
                            // error leaves the current name untouched.
                            val userName = result.data.result?.username ?: ""
                            _homeViewState.update { it.copy(userName = userName) }
                        }
                    }
                }
            }
    }

    private fun hidePrimePopup() {
        // The dismissal is saved in local storage under "user_dismiss_prime_popup", so it lasts
        // beyond this view model.
        _homeViewState.update { _homeViewState.value.copy(showPrimePopup = false) }
        // Persist the dismissal
        LocalStorage.putBoolean("user_dismiss_prime_popup", true)
    }

    private fun checkSavedLocation(isNearby: Boolean) {
        viewModelScope.launch(Dispatchers.Default) {
            locationRepository.getSavedLocation().collect { result ->
                when (result) {
                    is ModelResult.Error -> {
                        // Nearby requests fall back to the device location when nothing is saved.
                        if (isNearby)
                            onEvent(HomeEvents.GetCurrentLocation(isNearby))
                        else if (!_homeViewState.value.isForPullToRefresh) {
                            _homeViewState.update {
                                it.copy(
                                    uiHomeLocationItem = null,
                                    isLocationLoading = false,
                                    cmsData = null
                                )
                            }
                        }
                    }

                    is ModelResult.Success -> {
                        val savedLocation = result.data.asSuccess()
                        // isLoading is raised before geocoding and is lowered by whichever load
                        // follows.
                        _homeViewState.update { it.copy(isLoading = true) }
                        reverseGeocodeAddress(
                            savedLocation.data?.latitude ?: Double.MIN_VALUE,
                            savedLocation.data?.longitude ?: Double.MIN_VALUE,
                            isNearby = isNearby
                        )
                    }
                }
            }
        }
        // This is logged on every call, including the one from init and each pull-to-refresh, not
        // only on tab clicks.
        Analytics.logEvent("Home tab Clicked")
    }

    private fun getCurrentLocation(isNearby: Boolean) {
        _homeViewState.update { _homeViewState.value.copy(isLocationLoading = true) }
        // The device location is collected on the main dispatcher. The geocoding it triggers moves
        // to Dispatchers.Default.
        viewModelScope.launch(Dispatchers.Main) {
            locationRepository.getCurrentLocation().collect { result ->
                when (result) {
                    is ModelResult.Error -> {
                        // A failed device location clears the branch flow and sets cmsData to an
                        // empty list.
                        _homeViewState.update {
                            it.copy(
                                isLoading = false,
                                uiHomePagingItems = emptyFlow(),
                                cmsData = emptyList(),
                                isLocationLoading = false
                            )
                        }
                    }

                    is ModelResult.Success -> {
                        val location = result.data.asSuccess()
                        reverseGeocodeAddress(
                            location.data?.latitude ?: Double.MIN_VALUE,
                            location.data?.longitude ?: Double.MIN_VALUE,
                            isNearby = isNearby
                        )
                    }
                }
            }
        }
    }

    private fun reverseGeocodeAddress(latitude: Double, longitude: Double, isNearby: Boolean) {
        _homeViewState.update { _homeViewState.value.copy(isLocationLoading = true) }
        viewModelScope.launch(Dispatchers.Default) {
            locationRepository.geocodeAddress(latitude, longitude).collect { result ->
                val addressText = when (result) {
                    is ModelResult.Error -> "$latitude,$longitude"
                    is ModelResult.Success -> result.data.asSuccess().data
                }
                _homeViewState.update {
                    it.copy(
                        uiHomeLocationItem = it.uiHomeLocationItem?.copy(
                            location = Location(latitude, longitude),
                            isLocationServicesTurnedOff = false,
                            city = mapAddressAsUILabel(addressText)
                        ) ?: UiHomeLocationItem(
                            location = Location(latitude, longitude),
                            isLocationServicesTurnedOff = false,
                            city = mapAddressAsUILabel(addressText)
                        ),
                        isUpdatingLocation = _homeViewState.value.isForPullToRefresh,
                        isLocationLoading = false
                    )
                }
                // This runs for every geocode emission. A flow that emits more than once triggers
                // the follow-up load more than once.
                if (isNearby)
                    onEvent(HomeEvents.LoadNearbyBranches)
                else
                    onEvent(HomeEvents.GetCmsSections)
            }
        }
    }

    private fun getNearbyBranches(getNearbyBranchesRequest: NearbyBranchesRequest) {
        // forceRefresh is read when the request starts. A change made after launch does not affect
        // this request.
        _homeViewState.update { _homeViewState.value.copy(isLoading = true) }
        viewModelScope.launch(Dispatchers.Default) {
            repository.getNearbyBranches(
                getNearbyBranchesRequest = getNearbyBranchesRequest,
                forceRefresh = _homeViewState.value.forceRefresh
            ).collect { result ->
                when (result) {
                    is ModelResult.Error -> {
                        println("HomeViewModel:: ${result.exception}")
                        _homeViewState.update {
                            it.copy(
                                isLoading = false,
                                isFetchingCmsSections = false,
                                uiHomePagingItems = emptyFlow(),
                                cmsData = emptyList(),
                                isUpdatingLocation = false,
                                errorMessage = it.errorMessage ?: result.exception.message
                            )
                        }
                    }

                    is ModelResult.Success -> {
                        println("HomeViewModel:: ${result.data.asSuccess()}")
                        _homeViewState.update {
                            it.copy(
                                isLoading = false,
                                isFetchingCmsSections = false,
                                uiHomePagingItems = result.data.asSuccess().map { data ->
                                    data.map { branch ->
                                        uiBranchMapper.fromEntityToUi(branch)
                                    }
                                },
                                isUpdatingLocation = false
                            )
                        }
                    }
                }
            }
        }
    }

    private fun loadNearbyBranches() {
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
        // The coordinates are read before launching, so a location update arriving during the
        // request does not change it.
        val latitude = _homeViewState.value.uiHomeLocationItem?.location?.latitude
            ?: Double.MIN_VALUE
        val longitude = _homeViewState.value.uiHomeLocationItem?.location?.longitude
            ?: Double.MIN_VALUE
        viewModelScope.launch(Dispatchers.Default) {
            repository.getCmsSections(
                sectionsRequest = SectionsRequest(latitude, longitude),
                forceRefresh = _homeViewState.value.forceRefresh
            ).collect { result ->
                when (result) {
                    is ModelResult.Error -> {
                        _homeViewState.update {
                            it.copy(
                                isLoading = false,
                                isFetchingCmsSections = false,
                                isRefreshing = false,
                                errorMessage = it.errorMessage ?: result.exception.message
                            )
                        }
                    }

                    is ModelResult.Success -> {
                        // The mapper is invoked as a function on the sections of the successful
                        // result.
                        val mappedCmsSections = uiSectionsMapper(result.data.asSuccess())
                        _homeViewState.update {
                            it.copy(
                                isLoading = false,
                                isFetchingCmsSections = false,
                                cmsData = mappedCmsSections,
                                isRefreshing = false
                            )
                        }
                    }
                }
            }
        }
    }

    private fun toggleProductFavorite(integrationId: String, branchId: Long) {
        _homeViewState.update {
            _homeViewState.value.copy(
                cmsData = _homeViewState.value.cmsData?.map { section ->
                    section.copy(
                        products = section.products.map { product ->
                            if (product.integrationId == integrationId)
                                // The flag is set to true, not flipped, for every product with
                                // this integrationId in every section, whatever its branch. It
                                // stays set whatever the wishlist call returns.
                                product.copy(isFavorite = true)
                            else
                                product
                        }
                    )
                }
            )
        }
        viewModelScope.launch(Dispatchers.Default) {
            wishListRepository.toggleWishlist(
                toggleWishlistRequest = ToggleWishlistRequest(integrationId, branchId, 1)
            ).collect { result ->
                when (result) {
                    is ModelResult.Error -> Unit
                    is ModelResult.Success -> Unit
                }
            }
        }
    }

    private fun onProductClicked(integrationId: String, branchId: Long) {
        var trendingProduct: UiProductItem? = null
        var isTrendingProduct = false
        var index = 0
        // Every trending section is scanned; the last one checked decides the logged product
        _homeViewState.value.cmsData
            ?.filter { item -> item.sectionsType == CmsSectionTypeEnums.TRENDING_PRODUCTS }
            ?.forEach { sectionItem ->
                val product = sectionItem.products.firstOrNull {
                    it.integrationId == integrationId
                }
                // This is assigned on every scanned section, even when no match is found. A later
                // trending section without the product resets it to null, while isTrendingProduct
                // and index keep the earlier hit, so the event can go out with null properties.
                trendingProduct = product
                if (product != null) {
                    // indexOf returns the 0-based position of the first equal item. That is the
                    // same item firstOrNull found.
                    index = sectionItem.products.indexOf(product)
                    isTrendingProduct = true
                }
            }
        if (isTrendingProduct) {
            Analytics.logEvent(
                eventName = "Trending Product Clicked",
                eventProperties = mapOf(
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
                    it.id == branchId
                }
                // This is assigned on every scanned section, even when no match is found. A later
                // trending section without the branch resets it to null, while isTrendingBranch
                // and index keep the earlier hit, so the event can go out with null properties.
                trendingBranch = branch
                if (branch != null) {
                    // indexOf returns the 0-based position of the first equal item. That is the
                    // same item firstOrNull found.
                    index = sectionItem.branches.indexOf(branch)
                    isTrendingBranch = true
                }
            }
        if (isTrendingBranch) {
            Analytics.logEvent(
                eventName = "Trending Store Clicked",
                eventProperties = mapOf(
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
        _homeViewState.update {
            // Turning location services off also clears any pending error.
            _homeViewState.value.copy(
                isLocationServicesTurnedOff = true,
                isUpdatingLocation = false,
                errorMessage = null,
                errorTitle = null,
                exception = null
            )
        }
    }

    private fun clearSavedLocation() {
        _homeViewState.update {
            _homeViewState.value.copy(
                uiHomeLocationItem = null
            )
        }
        // The UI state is cleared first, so the location disappears even before the repository
        // finishes.
        locationRepository.clearSavedLocation()
    }

    private fun dismissError() {
        _homeViewState.update {
            _homeViewState.value.copy(
                isUpdatingLocation = false,
                errorMessage = null,
                errorTitle = null,
                exception = null
            )
        }
    }

    /**
     * A null address gives "". An address of up to 9 characters is kept as is. A longer one is cut
     * to its first 9 characters plus "...", e.g. "Riyadh Province" gives "Riyadh Pr...". The
     * geocode fallback "24.7136,46.6753" gives "24.7136,4...".
     */
    private fun mapAddressAsUILabel(address: String?) =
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
        viewModelScope.launch(Dispatchers.Default) {
            industriesRepository.getIndustries()
                .collect { result ->
                    when (result) {
                        is ModelResult.Error -> {
                            // A failed request shows no industries instead of a stale list, and
                            // stops the industries loader.
                            _homeViewState.update {
                                it.copy(
                                    isFetchingIndustries = false,
                                    industries = emptyList()
                                )
                            }
                        }

                        is ModelResult.Success -> {
                            _homeViewState.update {
                                it.copy(
                                    isFetchingIndustries = false,
                                    industries = uiIndustriesMapper(result.data.asSuccess().data)
                                )
                            }
                        }
                    }
                }
        }
    }

    /*
     * Saned Marketplace.
     */
    private fun checkSanedMarketPlace() {
        if (session.isLoggedIn()) {
            viewModelScope.launch {
                profileRepository.getSanedMarketPlaceConfig().collect { result ->
                    when (result) {
                        is ModelResult.Error -> {
                            // Handle error silently - don't show loader for network issues
                            println("HomeVM: Error checking Saned marketplace: ${result.exception.message}")
                            // Don't change loading states - just log the error
                        }

                        is ModelResult.Success -> {
                            val sanedConfig = result.data
                            val isEligible = sanedConfig.data?.isEligibleForMarketplaceView == true
                            val isBiometricEnabled =
                                sanedConfig.data?.isBiometricTurnedOn == true

                            // Ineligible users also get isLoading and isFetchingCmsSections
                            // cleared, which overrides loaders set by the location and CMS flows.
                            if (!isEligible) {
                                // Reset loading state for ineligible users
                                _homeViewState.update {
                                    it.copy(
                                        isSanedSectionVisible = false,
                                        isLoading = false,
                                        isFetchingCmsSections = false
                                    )
                                }
                                // This ends only the current emission. Ineligible users never get
                                // sanedMarketPlaceConfig stored, so navigateToSanedMarketPlace
                                // falls back to fetching the config itself.
                                return@collect
                            }
                            // Store the config for later use
                            this@HomeViewModel.sanedMarketPlaceConfig = sanedConfig
                            // Show the button, as the user is eligible for marketplace view
                            if (isBiometricEnabled) {
                                // Biometric enabled - show button with Saned logo and loader, no title
                                _homeViewState.update {
                                    // With biometrics on, the button starts with no title and a
                                    // loader. The title appears only when the URL request
                                    // succeeds.
                                    it.copy(
                                        sanedMarketPlaceData = SanedMarketPlaceData(
                                            buttonText = "", // No button text
                                            isBiometricEnabled = true,
                                            isEnabled = true,
                                            showLoader = true // Show loader on button
                                        ),
                                        isSanedSectionVisible = true,
                                        isSanedLoading = true
                                    )
                                }
                                // Proceed with actual working flow
                                val sanedMarketPlaceWebViewUrl =
                                    profileRepository.getSanedMarketPlaceWebViewUrl(
                                        sanedConfig
                                    )
                                // collect suspends the outer collect, so a later config emission
                                // is handled only after this URL flow completes. The URL itself is
                                // used only to settle the button state; navigateToSanedMarketPlace
                                // fetches it again.
                                sanedMarketPlaceWebViewUrl.collect { urlResult ->
                                    when (urlResult) {
                                        is ModelResult.Error -> {
                                            // Handle error - show enabled button
                                            _homeViewState.update { currentState ->
                                                currentState.copy(
                                                    sanedMarketPlaceData = currentState.sanedMarketPlaceData?.copy(
                                                        isEnabled = true,
                                                        showLoader = false // Hide loader
                                                    ),
                                                    isSanedLoading = false
                                                )
                                            }
                                        }

                                        is ModelResult.Success -> {
                                            // Success - remove loader and show title
                                            _homeViewState.update { currentState ->
                                                currentState.copy(
                                                    sanedMarketPlaceData = currentState.sanedMarketPlaceData?.copy(
                                                        buttonText = "Saned Marketplace",
                                                        isEnabled = true,
                                                        showLoader = false // Hide loader
                                                    ),
                                                    isSanedLoading = false
                                                )
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Biometric not enabled - show button with Saned logo and title, no loader
                                _homeViewState.update {
                                    // With biometrics off, the button is complete at once. The URL
                                    // request that follows only settles the loader flags again.
                                    it.copy(
                                        sanedMarketPlaceData = SanedMarketPlaceData(
                                            buttonText = "Saned Marketplace",
                                            isBiometricEnabled = false,
                                            isEnabled = true,
                                            showLoader = false // No loader
                                        ),
                                        isSanedSectionVisible = true,
                                        isSanedLoading = false
                                    )
                                }
                                // Proceed with actual working flow
                                val sanedMarketPlaceWebViewUrl =
                                    profileRepository.getSanedMarketPlaceWebViewUrl(sanedConfig)
                                sanedMarketPlaceWebViewUrl.collect { urlResult ->
                                    when (urlResult) {
                                        is ModelResult.Error -> {
                                            // Handle error - show enabled button
                                            _homeViewState.update { currentState ->
                                                currentState.copy(
                                                    sanedMarketPlaceData = currentState.sanedMarketPlaceData?.copy(
                                                        isEnabled = true,
                                                        showLoader = false // Hide loader
                                                    ),
                                                    isSanedLoading = false
                                                )
                                            }
                                        }

                                        is ModelResult.Success -> {
                                            // Success - remove loader and show title
                                            _homeViewState.update { currentState ->
                                                currentState.copy(
                                                    sanedMarketPlaceData = currentState.sanedMarketPlaceData?.copy(
                                                        buttonText = "Saned Marketplace",
                                                        isEnabled = true,
                                                        showLoader = false // Hide loader
                                                    ),
                                                    isSanedLoading = false
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // User not logged in - hide the Saned section
            _homeViewState.update {
                // A logged-out user never gets a config, so navigateToSanedMarketPlace always
                // takes its config-fetching path for them.
                _homeViewState.value.copy(
                    sanedMarketPlaceState = 0,
                    isSanedSectionVisible = false,
                )
            }
        }
    }

    private fun navigateToSanedMarketPlace() {
        sanedMarketPlaceConfig?.let { config ->
            viewModelScope.launch {
                profileRepository.getSanedMarketPlaceWebViewUrl(config).collect { result ->
                    when (result) {
                        is ModelResult.Error -> {
                            // Handle error - could show a toast or error message
                            println("HomeVM: Error getting Saned WebView URL: ${result.exception.message}")
                        }

                        is ModelResult.Success -> {
                            val webViewUrl = result.data

                            _homeViewState.update {
                                it.copy(
                                    navigateToSanedMarketPlaceUrl = webViewUrl
                                )
                            }
                        }
                    }
                }
            }
        } ?: run {
            // No config stored yet: fetch it first
            viewModelScope.launch {
                profileRepository.getSanedMarketPlaceConfig().collect { result ->
                    when (result) {
                        is ModelResult.Error -> {
                            println("HomeVM: Error fetching Saned marketplace config: ${result.exception.message}")
                        }

                        is ModelResult.Success -> {
                            sanedMarketPlaceConfig = result.data
                        }
                    }
                }
            }
        }
    }

    private fun navigateToSanedMarketPlaceHandled() {
        _homeViewState.update {
            _homeViewState.value.copy(
                navigateToSanedMarketPlaceUrl = null
            )
        }
    }
}
