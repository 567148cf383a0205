/*
 * Maps a per-branch cart summary into BranchItemsCount. A missing id throws, and a missing
 * unique-item count becomes 0. Each cart entry keeps its variant id as given, and gets an empty
 * item id and a quantity of 1 when those are absent.
 */
package com.zenrara.branches.domain.mapper

import com.zenrara.branches.data.remote.dto.getNumberOfCartItemsByBranchId.response.GetNumberOfCartItemsByBranchIdDto
import com.zenrara.branches.domain.model.BranchItemsCount
import com.pridarex.kmmcommons.utils.ApiMapper

class GetNumberOfItemsByBranchIdMapper: ApiMapper<GetNumberOfCartItemsByBranchIdDto, BranchItemsCount> {
    override fun mapToDomain(apiDTO: GetNumberOfCartItemsByBranchIdDto): BranchItemsCount {
        return BranchItemsCount(
            id = apiDTO.id ?: throw Exception("branch Id cannot be null"),
            count = apiDTO.numberOfUniqueItems ?: 0,
            branchCartItems = apiDTO.branchCartItems?.map {mapper ->
                BranchItemsCount.BranchCartItem(
                    itemId = mapper.itemId ?: "",
                    variantId = mapper.variantId,
                    quantity = mapper.quantity ?: 1
                )

            } ?: emptyList(),
        )
    }
}
