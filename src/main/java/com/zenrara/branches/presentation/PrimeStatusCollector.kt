/*
 * Records in the branch view state whether the user gets prime benefits. isPrime becomes true only
 * when prime is both enabled and held by the user, and errors change nothing.
 */
package com.zenrara.branches.presentation

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.profile.domain.model.PrimeStatus
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class PrimeStatusCollector(
    private val viewModel: BranchViewModel
) : FlowCollector<ResponseResource<PrimeStatus>> {
    override suspend fun emit(value: ResponseResource<PrimeStatus>) {
        when (value) {
            is ResponseResource.Error -> {
                // Errors leave the state unchanged
            }

            is ResponseResource.Success -> {
                // Example: primeEnabled true with isPrime false stores false. The copy is built
                // from the lambda's state argument.
                viewModel._branchViewState.update { state ->
                    state.copy(
                        isPrime = (value.data.primeEnabled && value.data.isPrime)
                    )
                }
            }
        }
    }
}
