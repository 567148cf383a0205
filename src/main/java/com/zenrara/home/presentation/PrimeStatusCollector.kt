/*
 * Turns a prime-status response into home view state flags. On success, isPrime is true only when
 * both primeEnabled and isPrime are true in the response. An error leaves the state unchanged.
 */
package com.zenrara.home.presentation

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.localstorage.LocalStorage
import com.zenrara.profile.domain.model.PrimeStatus
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class PrimeStatusCollector(private val viewModel: HomeViewModel) :
    FlowCollector<ResponseResource<PrimeStatus>> {
    override suspend fun emit(value: ResponseResource<PrimeStatus>) {
        when (value) {
            is ResponseResource.Error -> {
                // do nothing
            }

            is ResponseResource.Success -> {
                viewModel._homeViewState.update {
                    viewModel._homeViewState.value.copy(isPrime = value.data.primeEnabled && value.data.isPrime)
                }
                // The prime popup is only offered while the user has not dismissed it
                if (LocalStorage.getBoolean("user_dismiss_prime_popup") != true) {
                    // This second update runs only when the stored dismissal flag is not true, and
                    // a missing value counts as not dismissed. The popup then uses the same
                    // two-field check, e.g. primeEnabled false with isPrime true gives false.
                    viewModel._homeViewState.update {
                        viewModel._homeViewState.value.copy(showPrimePopup = value.data.primeEnabled && value.data.isPrime)
                    }
                }
            }
        }
    }
}
