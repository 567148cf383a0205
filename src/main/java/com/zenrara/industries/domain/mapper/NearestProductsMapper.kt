/*
 * Builds a nearest-product domain item from its DTO by combining display fields that have
 * defaults, a discount block taken from the nested discount DTO, and a favorite flag. The flag
 * comes from the wishlist repository, looked up by the same integration id and branch id. A new
 * ImageHelper and a new WishlistRepositoryImpl are created on each call.
 */
package com.zenrara.industries.domain.mapper

import com.zenrara.core.utilities.ImageHelper
import com.zenrara.core.utilities.discountFormatter
import com.zenrara.industries.data.remote.dto.nearestProduct.response.NearestProductDetailsDto
import com.zenrara.industries.domain.model.NearestProductDetailsItem
import com.zenrara.wishlist.data.repository.WishlistRepositoryImpl
import com.pridarex.kmmcommons.utils.ApiMapper

class NearestProductsMapper : ApiMapper<NearestProductDetailsDto, NearestProductDetailsItem> {

    /**
     * A discountType of 2 selects PERCENTAGE and passes true as discountFormatter's first
     * argument; any other type, or a null discount, gives FIXED and false. The formatter runs
     * twice on the same value, once with true and once with false as its last argument. The
     * wishlist lookup falls back to "" and 0L rather than the "-" and Int.MIN_VALUE used for
     * display.
     */
    override fun mapToDomain(apiDTO: NearestProductDetailsDto): NearestProductDetailsItem = NearestProductDetailsItem(
        apiDTO.arabicName ?: "-",
        apiDTO.branchName ?: "-",
        ImageHelper().getImageUrl(apiDTO.defaultImage, ImageHelper.ImageSize.PRODUCT_MEDIUM),
        apiDTO.englishName ?: "-",
        apiDTO.integrationId ?: "-",
        apiDTO.price ?: Int.MIN_VALUE.toDouble(),
        apiDTO.storeName ?: "-",
        apiDTO.branchId ?: Int.MIN_VALUE.toLong(),
        NearestProductDetailsItem.Discount(
            apiDTO.isHaveValidDiscount ?: false,
            if (apiDTO.discount?.discountType == 2) NearestProductDetailsItem.Discount.DiscountType.PERCENTAGE else NearestProductDetailsItem.Discount.DiscountType.FIXED,
            discountFormatter(if (apiDTO.discount?.discountType == 2) true else false,
            apiDTO.discount?.discountValue, true),
            discountFormatter(if (apiDTO.discount?.discountType == 2) true else false, apiDTO.discount?.discountValue, false),
            apiDTO.discount?.englishName ?: "-",
            apiDTO.discount?.arabicName ?: "-",
            apiDTO.originalPrice ?: Double.MIN_VALUE
        ),
        apiDTO.isSoldOut ?: false,
        true,
        WishlistRepositoryImpl().isItemFavorite(
            apiDTO.integrationId ?: "",
            apiDTO.branchId ?: 0L
        )
    )
}
