/*
 * Turns a failure in the create-profile flow into an error resource with a user-facing message.
 */
package com.zenrara.profile.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.profile.domain.model.CreateProfileResponse
import kotlinx.coroutines.flow.FlowCollector

class CreateProfileErrorHandler(
    private val collector: FlowCollector<ResponseResource<CreateProfileResponse>>,
) {
    /**
     * Emits the error as a value instead of rethrowing it, so the downstream collector keeps
     * running.
     */
    suspend operator fun invoke(e: Throwable) {
        collector.emit(ResponseResource.error(e.userErrorMessage()))
    }
}
