/*
 * Builds a web view address from the config's base url plus query parameters and emits it once, as
 * success, to the given collector.
 */
package com.zenrara.profile.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.profile.domain.model.SanedMarketPlaceConfig
import kotlinx.coroutines.flow.FlowCollector

class SanedMarketPlaceWebViewUrlEmitter(
    private val config: SanedMarketPlaceConfig,
    private val repository: ProfileRepositoryImpl
) {
    suspend fun emit(collector: FlowCollector<ResponseResource<String>>) {
        // Language and token are read from the session each time emit runs, not when the emitter
        // is built.
        val url = "${config.url}?tenant=pik&lang=${repository.session.appLanguage}&token=${repository.session.accessToken}"
        collector.emit(ResponseResource.success(url))
    }
}
