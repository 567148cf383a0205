/*
 * Turns a grouped-industries DTO into a domain item with no nulls: missing names become "-", a
 * missing industry id becomes Long.MIN_VALUE, and a missing industries list becomes empty.
 */
package com.zenrara.industries.domain.mapper

import com.zenrara.industries.data.remote.dto.groupedIndustries.response.GroupedIndustriesDto
import com.zenrara.industries.domain.model.GroupedIndustriesItem
import com.pridarex.kmmcommons.utils.ApiMapper

class GroupedIndustriesMapper : ApiMapper<GroupedIndustriesDto, GroupedIndustriesItem> {
    override fun mapToDomain(apiDTO: GroupedIndustriesDto): GroupedIndustriesItem {
        // Arguments are positional, so their order must match the GroupedIndustriesItem
        // constructor: Arabic name, English name, then the industries.
        return GroupedIndustriesItem(
            apiDTO.groupArabicName ?: "-",
            apiDTO.groupEnglishName ?: "-",
            apiDTO.industries?.map { dto ->
                GroupedIndustriesItem.Industry(
                    dto.id ?: Long.MIN_VALUE,
                    dto.arabicName ?: "-",
                    dto.englishName ?: "-"
                )
            } ?: emptyList()
        )
    }
}
