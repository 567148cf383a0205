/*
 * Turns an API product search result into a SearchProductDetailsItem for display, filling missing
 * fields with placeholders and building the image URL and both English and Arabic discount labels.
 * The favourite flag does not come from the response. Each mapped item creates a new
 * WishlistRepositoryImpl and asks it whether the item and branch pair is a favourite, so the
 * result depends on that repository's state at mapping time.
 */
package com.zenrara.search.domain.mapper

import com.zenrara.core.utilities.ImageHelper
import com.zenrara.core.utilities.discountFormatter
import com.zenrara.search.data.remote.dto.searchProducts.response.SearchProductResponseDto
import com.zenrara.search.domain.model.SearchProductDetailsItem
import com.zenrara.wishlist.data.repository.WishlistRepositoryImpl
import com.pridarex.kmmcommons.utils.ApiMapper

class SearchProductMapper :
    ApiMapper<SearchProductResponseDto, SearchProductDetailsItem> {
    /**
     * Both labels use the same check as the type: for discountType 2 with discountValue 10, each
     * label is formatted as a percentage. A missing discount passes false and null to
     * discountFormatter. isDiscount comes from isHaveValidDiscount alone, so it can be false even
     * when a discount object is present.
     */
    override fun mapToDomain(apiDTO: SearchProductResponseDto): SearchProductDetailsItem {
        // Missing price becomes -2147483648.0, but missing originalPrice becomes Double.MIN_VALUE,
        // the smallest positive double (about 4.9e-324), not a negative value. Check for the two
        // placeholders separately. branchId is read from branchId. The favourite lookup uses an
        // empty id or 0 when integrationId or branchId is missing.
        return SearchProductDetailsItem(
            arabicName = apiDTO.arabicName ?: "-",
            branchName = apiDTO.branchName ?: "-",
            defaultImage = ImageHelper().getImageUrl(
                imageName = apiDTO.defaultImage,
                imageSize = ImageHelper.ImageSize.PRODUCT_MEDIUM
            ),
            englishName = apiDTO.englishName ?: "-",
            integrationId = apiDTO.integrationId ?: "-",
            price = apiDTO.price ?: Int.MIN_VALUE.toDouble(),
            storeName = apiDTO.storeName ?: "-",
            branchId = apiDTO.branchId ?: Int.MIN_VALUE.toLong(),
            discount = SearchProductDetailsItem.Discount(
                isDiscount = apiDTO.isHaveValidDiscount ?: false,
                // discount type 2 is a percentage, anything else is a fixed amount
                discountType = apiDTO.discount?.let {
                    // A missing discount object skips this block, and the elvis fallback after it
                    // also yields FIXED.
                    when (it.discountType) {
                        // Only the exact value 2 maps here; a null discountType inside a present
                        // discount object goes to FIXED.
                        2 -> SearchProductDetailsItem.Discount.DiscountType.PERCENTAGE
                        else -> SearchProductDetailsItem.Discount.DiscountType.FIXED
                    }
                } ?: SearchProductDetailsItem.Discount.DiscountType.FIXED,
                discountLabelEnglish = discountFormatter(
                    isPercentageDiscount = apiDTO.discount?.discountType == 2,
                    discount = apiDTO.discount?.discountValue,
                    isEnglish = true
                ),
                discountLabelArabic = discountFormatter(
                    isPercentageDiscount = apiDTO.discount?.discountType == 2,
                    discount = apiDTO.discount?.discountValue,
                    isEnglish = false
                ),
                discountTextEnglish = apiDTO.discount?.englishName ?: "-",
                discountTextArabic = apiDTO.discount?.arabicName ?: "-",
                originalPrice = apiDTO.originalPrice ?: Double.MIN_VALUE,
            ),
            isSoldOut = apiDTO.isSoldOut ?: false,
            showFavorite = true,
            isFavorite = WishlistRepositoryImpl().isItemFavorite(
                itemId = apiDTO.integrationId ?: "",
                branchId = apiDTO.branchId ?: 0L
            )
        )
    }
}
