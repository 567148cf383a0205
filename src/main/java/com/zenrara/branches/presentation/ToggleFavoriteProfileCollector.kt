/*
 * Discards every profile result it receives; collecting into it only drives a profile reload flow
 * to completion without using its values.
 */
package com.zenrara.branches.presentation

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.profile.domain.model.ProfileDetails
import kotlinx.coroutines.flow.FlowCollector

object ToggleFavoriteProfileCollector : FlowCollector<ResponseResource<ProfileDetails>> {
    override suspend fun emit(value: ResponseResource<ProfileDetails>) {
        /**
         * No action needed here
         */
    }
}
