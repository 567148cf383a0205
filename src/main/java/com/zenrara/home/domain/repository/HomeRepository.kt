/*
 * Declares the home screen's data contract: each call returns a Flow of a nullable
 * ResponseResource around a nullable list, so callers must handle null at both levels.
 */
package com.zenrara.home.domain.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.home.domain.model.Branch
import com.zenrara.home.domain.model.LiveVideo
import com.zenrara.home.domain.model.NearbyBranchesRequest
import com.zenrara.home.domain.model.SectionsRequest
import com.zenrara.home.domain.model.SectionsResponseItem
import com.zenrara.location.domain.model.Location
import kotlinx.coroutines.flow.Flow

interface HomeRepository {

    /**
     * Sections and nearby branches take a forceRefresh flag; live videos are requested by location
     * alone.
     */
    suspend fun getCmsSections(
        request: SectionsRequest,
        forceRefresh: Boolean
    ): Flow<ResponseResource<List<SectionsResponseItem>?>?>

    suspend fun getLiveVideos(
        location: Location
    ): Flow<ResponseResource<List<LiveVideo>?>?>

    suspend fun getNearbyBranches(
        request: NearbyBranchesRequest,
        forceRefresh: Boolean
    ): Flow<ResponseResource<List<Branch>?>?>
}
