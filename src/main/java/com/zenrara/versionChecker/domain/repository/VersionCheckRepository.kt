/*
 * Declares how the version checker submits a VersionCheckRequest and receives the
 * VersionCheckResponse wrapped in ResponseResource, delivered through a Flow.
 */
package com.zenrara.versionchecker.domain.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.versionchecker.domain.model.VersionCheckRequest
import com.zenrara.versionchecker.domain.model.VersionCheckResponse
import kotlinx.coroutines.flow.Flow

internal interface VersionCheckRepository {
    suspend fun checkVersion(request: VersionCheckRequest): Flow<ResponseResource<VersionCheckResponse>>
}
