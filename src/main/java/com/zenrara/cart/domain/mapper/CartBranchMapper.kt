/*
 * Builds a domain branch from the branch part of the cart details response. Store fields, order
 * types, cash on delivery settings and coordinates are read from the DTO, and each schedule day is
 * handed to one shared BranchScheduleMapper. The result is either a fully populated branch or an
 * exception, never a partial object.
 */
package com.zenrara.cart.domain.mapper

import com.zenrara.cart.data.remote.dto.getCarts.response.CartDetailsResponseDto.CartBranchDto
import com.zenrara.cart.domain.model.Cart
import com.zenrara.core.utilities.ImageHelper
import com.zenrara.location.domain.model.Location
import com.pridarex.kmmcommons.utils.ApiMapper

class CartBranchMapper : ApiMapper<CartBranchDto, Cart.Branch>  {
    /**
     * Created once per mapper and reused for every schedule day; the shown BranchScheduleMapper
     * keeps no state between calls.
     */
    private val branchScheduleMapper = BranchScheduleMapper()
    /**
     * Throws a plain Exception for a missing store or branch id and a NullPointerException for a
     * missing latitude or longitude; every other missing value falls back to "-", false, an empty
     * list or the defaults noted below.
     */
    override fun mapToDomain(apiDTO: CartBranchDto): Cart.Branch {
        // The store id is validated before the branch id
        val storeId = apiDTO.store?.id ?: throw Exception("Store Id cannot be null")
        // rating, numberOfRatings, isFavorite and shareUrl are fixed values and are not read from the
        // response. Only the days of the first schedule entry are used, and any further entries
        // are ignored. Missing CoD amounts become Int.MIN_VALUE as a double (-2147483648.0).
        return Cart.Branch(
            branchId = apiDTO.id ?: throw Exception("Branch Id cannot be null"),
            branchName = apiDTO.name ?: "-",
            storeId = storeId,
            storeName = apiDTO.store?.name ?: "-",
            imageUrl = ImageHelper().getImageUrl(apiDTO.store?.logoUrl, ImageHelper.ImageSize.STORE),
            rating = 5.0,
            numberOfRatings = 0,
            isOpen = apiDTO.isOpen ?: false,
            isExpress = apiDTO.isExpress ?: false,
            isFavorite = false,
            shareUrl = "",
            description = apiDTO.store?.description ?: "-",
            options = apiDTO.orderTypes?.map {
                // A null entry in the order type list still yields an option, named "-" with type
                // UNKNOWN.
                Cart.Branch.OrderType(
                    name = it?.typeString ?: "-",
                    type = when (it?.type) {
                        // Numeric type codes map as 1 NOW, 2 SCHEDULED, 3 GIFT and 4 PICKUP; a
                        // null or any other code, such as 0 or 5, becomes UNKNOWN instead of
                        // failing.
                        1 -> Cart.Branch.OrderType.OrderType.NOW
                        2 -> Cart.Branch.OrderType.OrderType.SCHEDULED
                        3 -> Cart.Branch.OrderType.OrderType.GIFT
                        4 -> Cart.Branch.OrderType.OrderType.PICKUP
                        else -> Cart.Branch.OrderType.OrderType.UNKNOWN
                    }
                )
            } ?: emptyList(),
            codSettings = Cart.Branch.CodSettings(
                isEnabled = apiDTO.codSettings?.isEnabled ?: false,
                minOrderAmount = apiDTO.codSettings?.minOrderAmount ?: Int.MIN_VALUE.toDouble(),
                maxOrderAmount = apiDTO.codSettings?.maxOrderAmount ?: Int.MIN_VALUE.toDouble()
            ),
            schedule = apiDTO.schedules
                ?.firstOrNull()
                ?.branchScheduleDays
                ?.map { branchScheduleMapper.mapToDomain(it) }
                ?: emptyList(),
            location = Location(
                latitude = apiDTO.latitude!!,
                longitude = apiDTO.longitude!!
            ),
            isAllowCODOrder = apiDTO.isAllowCODOrder ?: false,
            isAllowPickupOrder = apiDTO.isAllowPickupOrder ?: false,
            isAllowGiftOrder = apiDTO.isAllowGiftOrder ?: false,
            isAllowNowDeliveryOrder = apiDTO.isAllowNowDeliveryOrder ?: false,
            isAllowScheduledOrder = apiDTO.isAllowScheduledOrder ?: false,
            acceptsBuyNowPayLater = apiDTO.acceptsBuyNowPayLater ?: false
        )
    }
}
