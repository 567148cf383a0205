/*
 * Builds the Branch domain model from a branch details response, reading nearly every field from
 * branchDetails and substituting a placeholder for each missing value: Long.MIN_VALUE or
 * Double.MIN_VALUE for numbers, "-" for text, false for flags and an empty list for collections.
 * Category entries go to a BranchCategoryMapper built on each call, and schedule days go to the
 * shared BranchScheduleMapper. Only the days of the first schedule are mapped. The favorite flag
 * comes from a WishlistRepositoryImpl call made during mapping, keyed by the store id as a string
 * and the branch id.
 */
package com.zenrara.branches.domain.mapper

import com.zenrara.branches.data.remote.dto.getBranch.response.GetBranchDetailsResponseDto
import com.zenrara.branches.domain.model.Branch
import com.zenrara.core.utilities.ImageHelper
import com.zenrara.location.domain.model.Location
import com.zenrara.wishlist.data.repository.WishlistRepositoryImpl
import com.pridarex.kmmcommons.utils.ApiMapper

internal class BranchDetailsMapper : ApiMapper<GetBranchDetailsResponseDto, Branch> {

    private val branchScheduleMapper = BranchScheduleMapper()

    override fun mapToDomain(
        apiDTO: GetBranchDetailsResponseDto
    ): Branch {
        // A new category mapper is built on each call because it needs this response's branch id.
        // When that id is missing, it gets Int.MIN_VALUE widened to Long, which is not the
        // Long.MIN_VALUE used for branchId below.
        val branchCategoryMapper = BranchCategoryMapper(branchId = apiDTO.branchDetails?.id ?: Int.MIN_VALUE.toLong())

        return Branch(
            storeId = apiDTO.branchDetails?.store?.id ?: Long.MIN_VALUE,
            storeName = apiDTO.branchDetails?.store?.name ?: "-",
            branchId = apiDTO.branchDetails?.id ?: Long.MIN_VALUE,
            branchName = apiDTO.branchDetails?.name ?: "-",
            rating = 5.0,
            numberOfRatings = 0,
            imageUrl = ImageHelper().getImageUrl(
                imageName = apiDTO.branchDetails?.store?.logoUrl,
                ImageHelper.ImageSize.STORE,
            ),
            isOpen = apiDTO.branchDetails?.isOpen ?: false,
            isExpress = apiDTO.branchDetails?.isExpress ?: false,
            distance = apiDTO.branchDetails?.distance ?: Double.MIN_VALUE,
            shareUrl = "",
            isFavorite = WishlistRepositoryImpl().isItemFavorite(
                itemId = apiDTO.branchDetails?.store?.id?.toString() ?: "",
                apiDTO.branchDetails?.id ?: Long.MIN_VALUE
            ),
            description = apiDTO.branchDetails?.store?.description ?: "-",
            categories = apiDTO.branchIndustries?.map { branchCategoryMapper.mapToDomain(it) }
                ?: emptyList(),
            options = apiDTO.branchDetails?.orderTypes?.map {
                Branch.OrderType(
                    name = it.typeString ?: "-",
                    type = when (it.type) {
                        // Type codes 1 to 5 become NOW, SCHEDULED, GIFT, PICKUP and GLOBAL. Any
                        // other code, including null, becomes UNKNOWN.
                        1 -> Branch.OrderType.OrderType.NOW
                        2 -> Branch.OrderType.OrderType.SCHEDULED
                        3 -> Branch.OrderType.OrderType.GIFT
                        4 -> Branch.OrderType.OrderType.PICKUP
                        5 -> Branch.OrderType.OrderType.GLOBAL
                        else -> Branch.OrderType.OrderType.UNKNOWN
                    }
                )
            } ?: emptyList(),
            schedule = apiDTO.branchDetails?.schedules?.firstOrNull()?.branchScheduleDays?.map { branchScheduleMapper.mapToDomain(it) } ?: emptyList(),
            location = let {
                val lat = apiDTO.branchDetails?.latitude
                val lng = apiDTO.branchDetails?.longitude
                // A Location is produced only when both coordinates are present. If either one is
                // missing, location is null rather than a placeholder value.
                if (lat != null && lng != null) {
                    Location(
                        latitude = apiDTO.branchDetails?.latitude!!,
                        longitude = apiDTO.branchDetails?.longitude!!,
                    )
                } else null
            },
            acceptsBuyNowPayLater = apiDTO.branchDetails?.acceptsBuyNowPayLater ?: false,
            deliveryFee = apiDTO.branchDetails?.deliveryFee ?: Double.MIN_VALUE,
            isNearest = if (apiDTO.branchDetails?.availableBranches.isNullOrEmpty()) {
                // When no alternative branches are listed, this branch counts as the nearest.
                true
            } else {
                // Otherwise this branch is the nearest only when its id matches the first entry of
                // availableBranches, so the order of that list decides. For example, with ids [7,
                // 3], branch 7 gives true and branch 3 gives false. Each available branch below is
                // marked nearest by the same first-entry rule.
                apiDTO.branchDetails?.availableBranches?.firstOrNull()?.id == apiDTO.branchDetails?.id
            },
            availableBranches = apiDTO.branchDetails?.availableBranches?.map { otherBranch ->
                Branch.AvailableBranch(
                    branchId = otherBranch.id ?: Long.MIN_VALUE,
                    branchName = otherBranch.name ?: "-",
                    storeName = apiDTO.branchDetails?.store?.name ?: "-",
                    imageUrl = ImageHelper().getImageUrl(
                        imageName = apiDTO.branchDetails?.store?.logoUrl,
                        ImageHelper.ImageSize.STORE,
                    ),
                    isOpen = otherBranch.isOpen ?: false,
                    distance = otherBranch.distance ?: Double.MIN_VALUE,
                    deliveryFee = otherBranch.deliveryFee ?: "-",
                    isScheduledEnabled = otherBranch.acceptsScheduledOrders ?: false,
                    isNearest = otherBranch.id == apiDTO.branchDetails?.availableBranches?.firstOrNull()?.id,
                    isSelected = otherBranch.isSelected ?: false,
                )
            } ?: emptyList(),
        )
    }

}
