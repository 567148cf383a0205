/*
 * Turns a failure from the wallet balance call into an error result on the balance flow, using the
 * message from userErrorMessage.
 */
package com.zenrara.profile.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import kotlinx.coroutines.flow.FlowCollector

class WalletBalanceErrorHandler(
    private val flow: FlowCollector<ResponseResource<Double>>,
) {

    suspend operator fun invoke(error: Throwable) {
        val userError = error.userErrorMessage()
        flow.emit(ResponseResource.error(userError))
    }
}
