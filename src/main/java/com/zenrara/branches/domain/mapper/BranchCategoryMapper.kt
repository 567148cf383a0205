/*
 * Converts one branch category response into a BranchCategory, using Long.MIN_VALUE for a missing
 * id and "-" for missing names. Sub-categories and products each go through their own mapper, and
 * a null list becomes an empty one. The branch id passed to the constructor is handed only to the
 * product mapper.
 */
package com.zenrara.branches.domain.mapper

import com.zenrara.branches.data.remote.dto.getBranch.response.BranchCategoryResponseDto
import com.zenrara.branches.domain.model.BranchCategory
import com.pridarex.kmmcommons.utils.ApiMapper

internal class BranchCategoryMapper(branchId: Long) :
    ApiMapper<BranchCategoryResponseDto, BranchCategory> {

    private val branchSubCategoryMapper = BranchSubCategoryMapper()
    private val branchProductMapper = BranchProductMapper(branchId = branchId)

    override fun mapToDomain(
        apiDTO: BranchCategoryResponseDto,
    ): BranchCategory {
        return BranchCategory(
            id = apiDTO.id ?: Long.MIN_VALUE,
            categoryNameEnglish = apiDTO.englishName ?: "-",
            categoryNameArabic = apiDTO.arabicName ?: "-",
            subCategories = apiDTO.subIndustries?.map {
                branchSubCategoryMapper.mapToDomain(it)
            } ?: emptyList(),
            products = apiDTO.products?.map {
                branchProductMapper.mapToDomain(it)
            } ?: emptyList(),
        )
    }
}
