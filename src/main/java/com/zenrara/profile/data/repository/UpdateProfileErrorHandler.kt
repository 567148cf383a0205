/*
 * Turns a failure from the update profile call into an error result on the ResponseResource<Unit>
 * flow, using the text from userErrorMessage.
 */
package com.zenrara.profile.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import kotlinx.coroutines.flow.FlowCollector

class UpdateProfileErrorHandler(
    private val flow: FlowCollector<ResponseResource<Unit>>,
) {

    suspend operator fun invoke(error: Throwable) {
        flow.emit(ResponseResource.error(error.userErrorMessage()))
    }
}
