/*
 * Declares the industry and product data operations as suspend functions, each returning a Flow of
 * ResponseResource-wrapped lists rather than a bare value, so callers collect results over time
 * instead of receiving a single return. Both sub-industry and nearest-product queries are paged by
 * a page number and a page count.
 */
package com.zenrara.industries.domain.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.industries.domain.model.GroupedIndustriesItem
import com.zenrara.industries.domain.model.IndustryDetailsItem
import com.zenrara.industries.domain.model.NearestProductDetailsItem
import com.zenrara.industries.domain.model.SubIndustriesDetailsItem
import kotlinx.coroutines.flow.Flow

interface IndustriesRepository {
    suspend fun getIndustries(): Flow<ResponseResource<List<IndustryDetailsItem>>>
    suspend fun getSubIndustries(industryId : Long, page : Int, pageCount : Int
    ): Flow<ResponseResource<List<SubIndustriesDetailsItem>>>
    suspend fun getGroupedIndustries(): Flow<ResponseResource<List<GroupedIndustriesItem>>>

    /**
     * Latitude and longitude are nullable, so callers may request nearest products without a known
     * location.
     */
    suspend fun getNearestProduct(
        latitude: Double?,
        longitude: Double?,
        industryId : Long,
        page : Int,
        pageCount : Int
    ): Flow<ResponseResource<List<NearestProductDetailsItem>>>

    suspend fun getFilteredProducts(
        industryId: Long,
    ): Flow<ResponseResource<List<NearestProductDetailsItem>>>

}
