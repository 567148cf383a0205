/*
 * Maps a sub-industry response, which may itself be null, into a BranchSubCategory. A null DTO or
 * a null id gives Long.MIN_VALUE, and null names give "-", so even a null input still yields a
 * sub-category.
 */
package com.zenrara.branches.domain.mapper

import com.zenrara.branches.data.remote.dto.getBranch.response.BranchCategorySubIndustryResponseDto
import com.zenrara.branches.domain.model.BranchCategory
import com.pridarex.kmmcommons.utils.ApiMapper

internal class BranchSubCategoryMapper: ApiMapper<BranchCategorySubIndustryResponseDto?, BranchCategory.BranchSubCategory> {
    override fun mapToDomain(apiDTO: BranchCategorySubIndustryResponseDto?): BranchCategory.BranchSubCategory {
        return BranchCategory.BranchSubCategory(
            id = apiDTO?.id ?: Long.MIN_VALUE,
            nameEnglish = apiDTO?.englishName ?: "-",
            nameArabic = apiDTO?.arabicName ?: "-"
        )
    }
}
