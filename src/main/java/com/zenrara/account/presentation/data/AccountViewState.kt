/*
 * Holds the immutable UI state of the account screen, with every field defaulted so a no-argument
 * constructor gives a starting state, and implements CustomViewState through the overridden auth,
 * error, empty and loading fields.
 */
package com.zenrara.account.presentation.data

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState
import com.zenrara.profile.domain.model.BalanceType

/**
 * The accountItem default calls SessionLocalImpl().isLoggedIn whenever a state is built without
 * that argument, so a new instance picks the logged-in or guest preset from the session at that
 * moment, while copy() keeps the existing item.
 */
data class AccountViewState(
    val accountItem: UiAccountItem =
        if (SessionLocalImpl().isLoggedIn) UiAccountItem.loggedIn() else UiAccountItem.guest(),
    val isPrime: Boolean = false,
    val activeOrderCount: Int = 0,
    val walletBalance: String = "",
    val walletBalanceType: BalanceType = BalanceType.CREDIT,
    val navigateToSanedMarketPlace: String? = null,
    val language: String = "en",
    val restartApp: Boolean = false,
    val navigateToLogin: Boolean = false,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isEmpty: Boolean = false,
    override val isLoading: Boolean = false
) : CustomViewState
