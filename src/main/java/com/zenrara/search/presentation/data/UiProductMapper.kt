/*
 * Maps domain search products into UiProductItem rows in the same order, picking names and
 * discount texts through LanguageHelper by passing the English value first and the Arabic second,
 * and formatting both the current and original price through CurrencyHelper.
 */
package com.zenrara.search.presentation.data

import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.search.domain.model.SearchProductDetailsItem
import com.pridarex.kmmcommons.utils.UiMapper

class UiProductMapper: UiMapper<List<SearchProductDetailsItem>, List<UiProductItem>> {
    override fun mapToUI(domain: List<SearchProductDetailsItem>): List<UiProductItem> {
        // categoryName and description are set to "-" for every item, and isWishListLoading always
        // starts false, so no wishlist request state comes from the domain data; discount label,
        // text and original price are filled even when isDiscount is false.
        return domain.map { data ->
            UiProductItem(
                name = LanguageHelper.getLocalizedValue(data.englishName, data.arabicName),
                categoryName = "-",
                description = "-",
                storeName = data.storeName,
                branchId = data.branchId,
                defaultImage = data.defaultImage,
                integrationId = data.integrationId,
                price = CurrencyHelper.formatPrice(data.price),
                showFavorite = data.showFavorite,
                isDiscount = data.discount.isDiscount,
                discountLabel = LanguageHelper.getLocalizedValue(
                    data.discount.discountLabelEnglish,
                    data.discount.discountLabelArabic
                ),
                discountText = LanguageHelper.getLocalizedValue(
                    data.discount.discountTextEnglish,
                    data.discount.discountTextArabic
                ),
                originalPrice = CurrencyHelper.formatPrice(data.discount.originalPrice),
                isSoldOut = data.isSoldOut,
                branchName = data.branchName,
                isWishListLoading = false,
                isFavorite = data.isFavorite
            )
        }
    }
}
