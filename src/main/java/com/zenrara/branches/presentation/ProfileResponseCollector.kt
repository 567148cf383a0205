/*
 * A stateless collector for profile detail responses; its emit does nothing with either an error
 * or a success result.
 */
package com.zenrara.branches.presentation

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.profile.domain.model.ProfileDetails
import kotlinx.coroutines.flow.FlowCollector

internal object ProfileResponseCollector : FlowCollector<ResponseResource<ProfileDetails>> {
    override suspend fun emit(value: ResponseResource<ProfileDetails>) {

    }
}
