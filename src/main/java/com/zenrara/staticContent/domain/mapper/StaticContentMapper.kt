/*
 * Converts the static-content response object into the domain model, putting a dash in place of
 * missing content so the model's text is never null.
 */
package com.zenrara.staticcontent.domain.mapper

import com.zenrara.staticcontent.data.remote.dto.getStaticContent.GetStaticContentDto
import com.zenrara.staticcontent.domain.model.StaticContentDetails
import com.pridarex.kmmcommons.utils.ApiMapper

class StaticContentMapper : ApiMapper<GetStaticContentDto, StaticContentDetails> {

    override fun mapToDomain(apiDTO: GetStaticContentDto): StaticContentDetails {
        return StaticContentDetails(
            content = apiDTO.content ?: "-",
        )
    }
}
