package com.zenrara.branches.data.remote

import com.zenrara.branches.data.remote.dto.generateDeepLink.request.GetDeepLinkRequestDto
import com.zenrara.branches.data.remote.dto.generateDeepLink.response.GetDeepLinkResponseDto
import kotlinx.coroutines.flow.Flow

interface SharingRemote {
    suspend fun getShareUrl(request: GetDeepLinkRequestDto): Flow<GetDeepLinkResponseDto>
}
