/*
 * Converts an API trending store entry into a TrendingStore domain model, replacing missing fields
 * with placeholders in the same way as branch search results. The Arabic and English names come
 * from the nested store, and industries with their sub-industries become empty lists when absent.
 */
package com.zenrara.search.domain.mapper

import com.zenrara.core.utilities.ImageHelper
import com.zenrara.search.data.remote.dto.trendingStores.response.TrendingStoreResponseDto
import com.zenrara.search.domain.model.TrendingStore
import com.pridarex.kmmcommons.utils.ApiMapper

class TrendingStoreMapper : ApiMapper<TrendingStoreResponseDto, TrendingStore> {
    override fun mapToDomain(apiDTO: TrendingStoreResponseDto): TrendingStore {
        // A missing id throws and aborts the whole mapping. A missing distance gives
        // -2147483648.0, a missing store id gives -2147483648, and missing industry ids give
        // Long.MIN_VALUE.
        return TrendingStore(
            id = apiDTO.id ?: throw Exception("branch ID cannot be null"),
            name = apiDTO.name ?: "-",
            logoURL = ImageHelper().getImageUrl(apiDTO.store?.logoURL, ImageHelper.ImageSize.STORE),
            distance = apiDTO.distance ?: Int.MIN_VALUE.toDouble(),
            isOpen = apiDTO.isOpen ?: false,
            isExpress = apiDTO.isExpress ?: false,
            storeId = apiDTO.store?.id ?: Int.MIN_VALUE.toLong(),
            arabicName = apiDTO.store?.arabicName ?: "-",
            englishName = apiDTO.store?.englishName ?: "-",
            industries = apiDTO.store?.industries?.map {
                TrendingStore.Industry(
                    id = it.id ?: Long.MIN_VALUE,
                    arabicName = it.arabicName ?: "-",
                    englishName = it.englishName ?: "-",
                    subIndustries = it.subIndustries?.map {
                        TrendingStore.SubIndustry(
                            id = it.id ?: Long.MIN_VALUE,
                            arabicName = it.arabicName ?: "-",
                            englishName = it.englishName ?: "-"
                        )
                    } ?: listOf()
                )
            } ?: listOf()

        )
    }
}
