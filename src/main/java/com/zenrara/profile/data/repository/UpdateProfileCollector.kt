/*
 * Wraps each Unit value from an update profile call as a success result and forwards it to the
 * outer ResponseResource<Unit> flow.
 */
package com.zenrara.profile.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector

class UpdateProfileCollector(
    private val flow: FlowCollector<ResponseResource<Unit>>,
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        flow.emit(ResponseResource.success(value))
    }

}
