/*
 * Turns one nearby-branch response record into a BranchListItem for branch lists. A missing id
 * aborts mapping with an exception. Every other absent field gets a placeholder such as "-",
 * false, Long.MIN_VALUE or an empty list, so a partial record still yields an item.
 */
package com.zenrara.branches.domain.mapper

import com.zenrara.branches.data.remote.dto.getBranches.response.GetNearbyBranchesResponseDto
import com.zenrara.branches.domain.model.Branch
import com.zenrara.branches.domain.model.BranchListItem
import com.zenrara.core.utilities.ImageHelper
import com.pridarex.kmmcommons.utils.ApiMapper

class BranchesMapper : ApiMapper<GetNearbyBranchesResponseDto, BranchListItem> {
    override fun mapToDomain(apiDTO: GetNearbyBranchesResponseDto): BranchListItem {
        return BranchListItem(
            id = apiDTO.id ?: throw Exception("branch ID cannot be null"),
            name = apiDTO.name ?: "-",
            logoURL = ImageHelper()
                .getImageUrl(
                    imageName = apiDTO.store?.logoURL,
                    imageSize = ImageHelper.ImageSize.STORE
                ),
            distance = apiDTO.distance ?: Double.MIN_VALUE,
            isOpen = apiDTO.isOpen ?: false,
            isExpress = apiDTO.isExpress ?: false,
            storeId = apiDTO.store?.id ?: Long.MIN_VALUE,
            storeName = apiDTO.store?.name ?: "-",
            industries = apiDTO.store?.industries?.map {
                // The store's industries keep their response order. Inside the sub-industry lambda
                // below, `it` refers to the sub-industry and shadows the industry.
                BranchListItem.Industry(
                    id = it.id ?: Long.MIN_VALUE,
                    arabicName = it.arabicName ?: "-",
                    englishName = it.englishName ?: "-",
                    subIndustries = it.subIndustries?.map {
                        BranchListItem.SubIndustry(
                            id = it.id ?: Long.MIN_VALUE,
                            arabicName = it.arabicName ?: "-",
                            englishName = it.englishName ?: "-",
                        )
                    } ?: emptyList()
                )
            } ?: emptyList(),
            orderTypes = apiDTO.orderTypes?.map {
                // Each raw order type is matched by identifier against the enum entries. A value
                // with no match becomes UNKNOWN rather than being dropped, so the result has as
                // many entries as the response list.
                Branch.OrderType.OrderType.entries.firstOrNull {  orderType ->
                    orderType.identifier == it
                } ?: Branch.OrderType.OrderType.UNKNOWN
            } ?: emptyList(),
        )
    }
}
