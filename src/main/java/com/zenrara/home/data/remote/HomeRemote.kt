/*
 * Network source for the home screen: CMS sections and nearby branches, each built from a request
 * model and returned as a Flow of DTO lists. forceRefresh is passed through on every call.
 */
package com.zenrara.home.data.remote

import com.zenrara.home.data.remote.dto.cmsSections.response.SectionItemResponseItemDto
import com.zenrara.home.data.remote.dto.getNearbyBranches.response.GetNearbyBranchesResponseDto
import com.zenrara.home.domain.model.NearbyBranchesRequest
import com.zenrara.home.domain.model.SectionsRequest
import kotlinx.coroutines.flow.Flow

interface HomeRemote {
    suspend fun getCmsSections(request: SectionsRequest, forceRefresh: Boolean): Flow<List<SectionItemResponseItemDto>>
    suspend fun getNearbyBranches(request: NearbyBranchesRequest, forceRefresh: Boolean): Flow<List<GetNearbyBranchesResponseDto>>
}
