/*
 * Declares the remote call that takes a version check request and returns the decoded response
 * DTOs as a flow.
 */
package com.zenrara.versionchecker.data.remote

import com.zenrara.versionchecker.data.remote.dto.versionCheck.response.VersionCheckResponseDto
import com.zenrara.versionchecker.domain.model.VersionCheckRequest
import kotlinx.coroutines.flow.Flow

interface VersionCheckerRemote {
    suspend fun checkVersion(request: VersionCheckRequest): Flow<VersionCheckResponseDto>
}
