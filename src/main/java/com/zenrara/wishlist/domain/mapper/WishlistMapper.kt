/*
 * Builds one flat, display-ready wishlist item from the nested wishlist response, taking English
 * and Arabic names and descriptions from the product, branch and store parts. Missing text becomes
 * "-" and most missing numbers become Int.MIN_VALUE in the field's type. The image URL and the
 * discount labels are derived here through ImageHelper and discountFormatter rather than copied
 * from the response.
 */
package com.zenrara.wishlist.domain.mapper

import com.zenrara.core.utilities.ImageHelper
import com.zenrara.core.utilities.discountFormatter
import com.zenrara.wishlist.data.remote.dto.getWishlist.response.GetWishlistResponseDto
import com.zenrara.wishlist.domain.model.WishlistItem
import com.pridarex.kmmcommons.utils.ApiMapper

class WishlistMapper : ApiMapper<GetWishlistResponseDto, WishlistItem> {
    override fun mapToDomain(apiDTO: GetWishlistResponseDto): WishlistItem {
        // branchRating and branchNumberOfRatings are fixed constants here, not read from the
        // response.
        return WishlistItem(
            id = apiDTO.id ?: Int.MIN_VALUE,
            itemId = apiDTO.itemId ?: "-",
            branchId = apiDTO.branchId ?: Int.MIN_VALUE.toLong(),
            type = apiDTO.type ?: 1,
            typeString = apiDTO.typeString ?: "-",


            productNameEnglish = apiDTO.product?.englishName ?: "-",
            productNameArabic = apiDTO.product?.arabicName ?: "-",
            branchNameEnglish = apiDTO.branch?.englishName ?: "-",
            branchNameArabic = apiDTO.branch?.arabicName ?: "-",
            storeNameEnglish = apiDTO.branch?.store?.englishName ?: "-",
            storeNameArabic = apiDTO.branch?.store?.arabicName ?: "-",
            storeDescriptionEnglish = apiDTO.branch?.store?.englishDescription ?: "-",
            storeDescriptionArabic = apiDTO.branch?.store?.arabicDescription ?: "-",
            productCategoryNameEnglish = apiDTO.product?.industry?.englishName ?: "-",
            productCategoryNameArabic = apiDTO.product?.industry?.arabicName ?: "-",

            productPrice = apiDTO.product?.price ?: Int.MIN_VALUE.toDouble(),
            branchRating = 5.0,
            branchNumberOfRatings = 0,
            branchDistance = apiDTO.branch?.distance ?: Int.MIN_VALUE.toDouble(),

            imageUrl = if (apiDTO.type != 1) {
                // Any type other than 1, including null, uses the store logo at STORE size. The
                // check reads the raw DTO type, so a null type is stored as 1 in the item but
                // still takes this path.
                ImageHelper().getImageUrl(
                    imageName = apiDTO.branch?.store?.logoUrl,
                    imageSize = ImageHelper.ImageSize.STORE
                )
            } else {
                // Type 1 prefers the product's defaultImage. When that is null or empty, the first
                // image in the list is tried, and if that is also missing the URL is the empty
                // string rather than "-".
                if (apiDTO.product?.defaultImage.isNullOrEmpty()) {
                    // firstOrNull keeps an empty or null images list from throwing.
                    if (apiDTO.product?.images?.firstOrNull()?.url.isNullOrEmpty()) ""
                    else
                        ImageHelper().getImageUrl(
                            imageName = apiDTO.product?.images?.firstOrNull()?.url,
                            imageSize = ImageHelper.ImageSize.PRODUCT_MEDIUM
                        )
                }
                else ImageHelper().getImageUrl(
                    imageName = apiDTO.product?.defaultImage,
                    imageSize = ImageHelper.ImageSize.PRODUCT_MEDIUM
                )
            },
            discount = WishlistItem.Discount(
                isDiscount = apiDTO.product?.isHaveValidDiscount ?: false,
                discountType = run {
                    // A discountType of 2 selects PERCENTAGE, and every other value, including a
                    // missing discount, gives FIXED; the same test feeds both formatted labels
                    // below.
                    val isPercentage = apiDTO.product?.discount?.discountType == 2
                    if (isPercentage) {
                        WishlistItem.Discount.DiscountType.PERCENTAGE
                    } else {
                        WishlistItem.Discount.DiscountType.FIXED
                    }
                },
                discountLabelEnglish = discountFormatter(
                    apiDTO.product?.discount?.discountType == 2 ,
                    apiDTO.product?.discount?.discountValue,
                    true
                ),
                discountLabelArabic = discountFormatter(
                    apiDTO.product?.discount?.discountType == 2 ,
                    apiDTO.product?.discount?.discountValue,
                    false
                ),
                discountTextEnglish = apiDTO.product?.discount?.englishName ?: "-",
                discountTextArabic = apiDTO.product?.discount?.arabicName ?: "-",
                originalPrice = apiDTO.product?.originalPrice ?: Double.MIN_VALUE,
            ),
            isSoldOut = apiDTO.product?.isSoldOut ?: false ,
            isOpen = apiDTO.branch?.isOpen ?: false
        )
    }
}
