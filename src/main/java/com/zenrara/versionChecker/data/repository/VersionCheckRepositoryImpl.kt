/*
 * Exposes the version check as a cold flow: each DTO the remote flow emits is mapped to the domain
 * model and emitted as a success, and a remote exception becomes one error result. The remote
 * source and the mapper are created lazily and reused.
 */
package com.zenrara.versionchecker.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.versionchecker.data.remote.source.VersionCheckerRemoteImpl
import com.zenrara.versionchecker.domain.mapper.VersionCheckMapper
import com.zenrara.versionchecker.domain.model.VersionCheckRequest
import com.zenrara.versionchecker.domain.model.VersionCheckResponse
import com.zenrara.versionchecker.domain.repository.VersionCheckRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class VersionCheckRepositoryImpl : VersionCheckRepository {

    private val remote by lazy { VersionCheckerRemoteImpl() }
    internal val versionCheckMapper by lazy { VersionCheckMapper() }

    override suspend fun checkVersion(request: VersionCheckRequest): Flow<ResponseResource<VersionCheckResponse>> =
        flow {
            // catch sits upstream of collect, so it handles only remote failures; an exception
            // thrown while mapping is not converted and reaches the collector.
            remote.checkVersion(request)
                .catch { e -> emit(ResponseResource.error(e.userErrorMessage())) }
                .collect { dto -> emit(ResponseResource.success(versionCheckMapper.mapToDomain(dto))) }
        }
}
