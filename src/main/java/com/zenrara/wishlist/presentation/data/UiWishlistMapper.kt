/*
 * Converts a domain WishlistItem into the display-ready UiWishlistItem in a single pass through
 * mapToUI. Each English/Arabic pair becomes one string through LanguageHelper.getLocalizedValue,
 * and prices go through CurrencyHelper.formatPrice. IDs, type, ratings, image URL and availability
 * flags are copied across unchanged.
 */
package com.zenrara.wishlist.presentation.data

import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.wishlist.domain.model.WishlistItem
import com.pridarex.kmmcommons.utils.UiMapper

/**
 * Holds no state of its own, so one instance can map any number of items under the UiMapper
 * contract.
 */
class UiWishlistMapper : UiMapper<WishlistItem, UiWishlistItem> {

    override fun mapToUI(domain: WishlistItem): UiWishlistItem {
        // The distance gets a unit suffix, so a branchDistance of 2.5 becomes "2.5 km". The
        // discount label, discount text and originalPrice are filled even when isDiscount is
        // false, so a view must check that flag before showing them.
        return UiWishlistItem(
            id = domain.id,
            itemId = domain.itemId,
            branchId = domain.branchId,
            type = domain.type,
            typeString = domain.typeString,
            productName = LanguageHelper.getLocalizedValue(
                english = domain.productNameEnglish,
                arabic = domain.productNameArabic
            ),
            branchName = LanguageHelper.getLocalizedValue(
                english = domain.branchNameEnglish,
                arabic = domain.branchNameArabic
            ),
            storeName = LanguageHelper.getLocalizedValue(
                english = domain.storeNameEnglish,
                arabic = domain.storeNameArabic
            ),
            storeDescription = LanguageHelper.getLocalizedValue(
                english = domain.storeDescriptionEnglish,
                arabic = domain.storeDescriptionArabic
            ),
            productCategoryName = LanguageHelper.getLocalizedValue(
                english = domain.productCategoryNameEnglish,
                arabic = domain.productCategoryNameArabic
            ),
            productDescription = "-",

            productPrice = CurrencyHelper.formatPrice(domain.productPrice),
            branchRating = domain.branchRating,
            branchNumberOfRatings = domain.branchNumberOfRatings,
            branchDistance = "${domain.branchDistance} km",
            imageUrl = domain.imageUrl,
            showFavorite = true,
            isDiscount = domain.discount.isDiscount,
            discountLabel = LanguageHelper.getLocalizedValue(
                english = domain.discount.discountLabelEnglish,
                arabic = domain.discount.discountLabelArabic
            ),
            discountText = LanguageHelper.getLocalizedValue(
                english = domain.discount.discountTextEnglish,
                arabic = domain.discount.discountTextArabic
            ),
            originalPrice = CurrencyHelper.formatPrice(domain.discount.originalPrice),

            //item availability
            isSoldOut = domain.isSoldOut,
            isOpen = domain.isOpen
        )
    }
}
