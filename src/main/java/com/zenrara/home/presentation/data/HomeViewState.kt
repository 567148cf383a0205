/*
 * Holds everything the home screen shows as one immutable value, with a default for every field,
 * so a fresh instance means nothing loaded yet, no error and not loading. It implements
 * CustomViewState by overriding that type's four shared members at the end of the constructor.
 */
package com.zenrara.home.presentation.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState
import com.zenrara.home.domain.model.LiveVideo

/**
 * Being a data class, it changes through copy(), which carries every untouched field over. The
 * content lists default to null, while industries defaults to an empty list.
 */
data class HomeViewState(
    val cmsData: List<UiSectionItem>? = null,
    val nearByData: List<UiBranchItem>? = null,
    val uiHomeLocationItem: UiHomeLocationItem? = null,
    val locationServicesTurnedOff: Boolean = false,
    val askForPermissions: Boolean = false,
    val exception: Throwable? = null,
    val cmsError: UiError? = null,
    val addressLabel: String = "",
    val isAddressLoading: Boolean = false,
    val forceRefresh: Boolean = false,
    val username: String = "",
    val isPrime: Boolean = false,
    val showPrimePopup: Boolean = false,
    val industries: List<String> = emptyList(),
    val animateSearchBar: Boolean = false,
    val showLiveVideos: Boolean = false,
    val liveVideo: List<LiveVideo>? = null,

    // Saned Marketplace Integration
    val sanedMarketPlaceShipmentsCount: Int = 0,
    val showSanedMarketPlaceButton: Boolean = false,
    val navigateToSanedMarketPlace: String? = null,

    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isEmpty: Boolean = false,
    override val isLoading: Boolean = false
) : CustomViewState
