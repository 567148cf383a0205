/*
 * Contract for the data source: each suspend call returns a flow of response wrappers, one
 * carrying page details chosen by an integer, the other a plain string.
 */
package com.zenrara.staticcontent.domain.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.staticcontent.domain.model.StaticContentDetails
import kotlinx.coroutines.flow.Flow

interface StaticContentRepository {
    suspend fun getStaticContent(request: Int): Flow<ResponseResource<StaticContentDetails>>
    suspend fun getVatCertificate(): Flow<ResponseResource<String>>
}
