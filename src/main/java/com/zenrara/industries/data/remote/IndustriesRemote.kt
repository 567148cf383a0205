/*
 * Declares the remote calls for industries, grouped industries, sub-industries and nearby
 * products, each returning its DTO list as a Flow.
 */
package com.zenrara.industries.data.remote

import com.zenrara.industries.data.remote.dto.groupedIndustries.response.GroupedIndustriesDto
import com.zenrara.industries.data.remote.dto.industries.response.IndustriesDetailsResponseDto
import com.zenrara.industries.data.remote.dto.nearestProduct.response.NearestProductDetailsDto
import com.zenrara.industries.data.remote.dto.subIndustry.response.SubIndustriesDetailsResponseDto

import kotlinx.coroutines.flow.Flow

interface IndustriesRemote {
    suspend fun getIndustries(): Flow<List<IndustriesDetailsResponseDto>>
    suspend fun getGroupedIndustries(): Flow<List<GroupedIndustriesDto>>
    suspend fun getSubIndustries(
        industryId: Long,
        page: Int,
        pageCount: Int
    ): Flow<List<SubIndustriesDetailsResponseDto>>

    /**
     * Latitude and longitude are nullable, so a caller can ask without a known position, while
     * industryId and the paging values are still required.
     */
    suspend fun getNearestProduct(
        latitude: Double?,
        longitude: Double?,
        industryId: Long,
        page: Int,
        pageCount: Int
    ): Flow<List<NearestProductDetailsDto>>
}
