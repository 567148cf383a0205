/*
 * Extracts the generated deep-link URL from its response, throwing an exception when the response
 * carries no URL.
 */
package com.zenrara.branches.domain.mapper

import com.zenrara.branches.data.remote.dto.generateDeepLink.response.GetDeepLinkResponseDto
import com.pridarex.kmmcommons.utils.ApiMapper

class DeepLinkMapper: ApiMapper<GetDeepLinkResponseDto, String> {
    override fun mapToDomain(apiDTO: GetDeepLinkResponseDto): String {
        return apiDTO.url ?: throw Exception("Unable to generate deep link")
    }
}
