/*
 * Sets the home view state's username from each successful profile result and ignores errors.
 */
package com.zenrara.home.presentation

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.profile.domain.model.ProfileDetails
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class UserNameCollector(
    private val viewModel: HomeViewModel
) : FlowCollector<ResponseResource<ProfileDetails>> {
    override suspend fun emit(resource: ResponseResource<ProfileDetails>) {
        when (resource) {
            is ResponseResource.Success -> viewModel._homeViewState.update {
                // Keeps the text before the first space, or the whole name if there is none. If
                // that text is blank, the full name is used. For example, "Ali Hassan" gives
                // "Ali", and " Ali" stays " Ali".
                viewModel._homeViewState.value.copy(
                    username = resource.data.fullName.substringBefore(" ").takeIf { it.isNotBlank() }
                        ?: resource.data.fullName
                )
            }

            is ResponseResource.Error -> {}
        }
    }
}
