package com.zenrara.wishlist.domain.mapper

import com.zenrara.core.utilities.ImageHelper
import com.zenrara.core.utilities.discountFormatter
import com.zenrara.wishlist.data.remote.dto.getWishlist.response.GetWishlistResponseDto
import com.zenrara.wishlist.domain.model.WishlistItem
import com.pridarex.kmmcommons.utils.ApiMapper

/**
 * Absent DTO fields get placeholders: "-" for text, Int.MIN_VALUE for id, branchId, price and
 * distance, and 1 for type.
 */
class WishlistMapper : ApiMapper<GetWishlistResponseDto, WishlistItem> {
    override fun mapToDomain(apiDTO: GetWishlistResponseDto): WishlistItem {
        // rating and ratingCount are constants; the DTO supplies neither.
        return WishlistItem(
            id = apiDTO.id ?: Int.MIN_VALUE,
            itemId = apiDTO.itemId ?: "-",
            branchId = apiDTO.branchId ?: Int.MIN_VALUE.toLong(),
            type = apiDTO.type ?: 1,
            typeString = apiDTO.typeString ?: "-",


            englishProductName = apiDTO.product?.englishName ?: "-",
            arabicProductName = apiDTO.product?.arabicName ?: "-",
            englishBranchName = apiDTO.branch?.englishName ?: "-",
            arabicBranchName = apiDTO.branch?.arabicName ?: "-",
            englishStoreName = apiDTO.branch?.store?.englishName ?: "-",
            arabicStoreName = apiDTO.branch?.store?.arabicName ?: "-",
            englishStoreDesc = apiDTO.branch?.store?.englishDescription ?: "-",
            arabicStoreDesc = apiDTO.branch?.store?.arabicDescription ?: "-",
            englishStoreCategory = apiDTO.product?.industry?.englishName ?: "-",
            arabicStoreCategory = apiDTO.product?.industry?.arabicName ?: "-",

            price = apiDTO.product?.price ?: Int.MIN_VALUE.toDouble(),
            rating = 5.0,
            ratingCount = 0,
            distance = apiDTO.branch?.distance ?: Int.MIN_VALUE.toDouble(),

            imageUrl = if (apiDTO.type != 1) {
                // Any type other than 1, including a null type, shows the store logo.
                ImageHelper().getImageUrl(
                    imageUrl = apiDTO.branch?.store?.logoUrl,
                    size = ImageHelper.ImageSize.STORE
                )
            } else {
                // For type 1 the order is defaultImage, then the first product image, and an empty
                // string if neither exists.
                if (apiDTO.product?.defaultImage.isNullOrEmpty()) {
                    if (apiDTO.product?.images?.firstOrNull()?.url.isNullOrEmpty()) ""
                    else
                        ImageHelper().getImageUrl(
                            imageUrl = apiDTO.product?.images?.firstOrNull()?.url,
                            size = ImageHelper.ImageSize.PRODUCT_MEDIUM
                        )
                }
                else ImageHelper().getImageUrl(
                    imageUrl = apiDTO.product?.defaultImage,
                    size = ImageHelper.ImageSize.PRODUCT_MEDIUM
                )
            },
            discount = WishlistItem.Discount(
                isActiveDiscount = apiDTO.product?.isHaveValidDiscount ?: false,
                discountType = run {
                    // Discount type 2 means percentage; any other value, or a missing discount,
                    // counts as FIXED.
                    val isPercentage = apiDTO.product?.discount?.discountType == 2
                    if (isPercentage) {
                        WishlistItem.Discount.DiscountType.PERCENTAGE
                    } else {
                        WishlistItem.Discount.DiscountType.FIXED
                    }
                },
                discountPercentage = discountFormatter(
                    apiDTO.product?.discount?.discountType == 2 ,
                    apiDTO.product?.discount?.discountValue,
                    true
                ),
                discountPrice = discountFormatter(
                    apiDTO.product?.discount?.discountType == 2 ,
                    apiDTO.product?.discount?.discountValue,
                    false
                ),
                englishDiscountDesc = apiDTO.product?.discount?.englishName ?: "-",
                arabicDiscountDesc = apiDTO.product?.discount?.arabicName ?: "-",
                originalPrice = apiDTO.product?.originalPrice ?: Double.MIN_VALUE,
            ),
            isAvailable = apiDTO.product?.isSoldOut ?: false ,
            isFavorite = apiDTO.branch?.isOpen ?: false
        )
    }
}
