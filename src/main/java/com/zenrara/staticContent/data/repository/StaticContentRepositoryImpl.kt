/*
 * Turns the remote source's flows into flows of ResponseResource, wrapping each emitted value as a
 * success and any upstream failure as an error with a user-facing message. The remote source and
 * mapper are built lazily on first use; static content goes through the mapper to the domain
 * model, while the VAT certificate string passes through unchanged.
 */
package com.zenrara.staticcontent.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.staticcontent.data.remote.source.StaticContentRemoteImpl
import com.zenrara.staticcontent.domain.mapper.StaticContentMapper
import com.zenrara.staticcontent.domain.model.StaticContentDetails
import com.zenrara.staticcontent.domain.repository.StaticContentRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class StaticContentRepositoryImpl : StaticContentRepository {
    private val remote: StaticContentRemoteImpl by lazy { StaticContentRemoteImpl() }
    internal val getStaticContentMapper: StaticContentMapper by lazy { StaticContentMapper() }

    /**
     * The Int request reaches the remote call unchanged, and each remote value yields exactly one
     * success emission.
     */
    override suspend fun getStaticContent(request: Int): Flow<ResponseResource<StaticContentDetails>> = flow {
        remote.getAboutUsAndPrivacy(request)
            .catch { error -> emit(ResponseResource.error(error.userErrorMessage())) }
            .collect { value ->
                emit(ResponseResource.success(getStaticContentMapper.mapToDomain(value)))
            }
    }

    override suspend fun getVatCertificate(): Flow<ResponseResource<String>> = flow {
        remote.getVatCertificate()
            .catch { error -> emit(ResponseResource.error(error.userErrorMessage())) }
            .collect { value ->
                emit(ResponseResource.success(value))
            }
    }

}
