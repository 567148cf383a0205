package com.zenrara.industries.presentation.data

import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.industries.domain.model.NearestProductDetailsItem
import com.pridarex.kmmcommons.utils.UiMapper

/*
 * ============================================================
 * Class      : UiNearestProductMapper
 * Layer      : Presentation → Data → UI Mapper
 * ============================================================
 * Purpose:
 *  - Convert NearestProductDetailsItem (Domain entity)
 *    into presentation UiNearestProductDetailsItem
 *
 * Responsibilities:
 *  - Apply localization (Arabic / English)
 *  - Format price using CurrencyHelper
 *  - Map discount fields for UI consumption
 *
 * ============================================================
 */

class UiNearestProductMapper :
    UiMapper<NearestProductDetailsItem, UiNearestProductDetailsItem> {

    /**
     * Maps Domain → UI layer.
     *
     * Only restructures, localizes and formats data.
     */
    override fun mapToUI(
        domain: NearestProductDetailsItem
    ): UiNearestProductDetailsItem {

        // Every localized string and formatted price is worked out once, in this call, and stored
        // as a plain String. A later language switch shows only after the domain item is mapped
        // again. originalPrice is formatted even when discount.isDiscount is false, so the UI
        // should check isDiscount before showing it, the discount label or the discount text.
        // isFavorite and showFavorite are copied from the domain. isWishlistLoading is never read
        // from it, so every mapped item starts with the flag off. categoryName and description
        // ignore the domain, so changes to domain data never reach those two fields.
        return UiNearestProductDetailsItem(

            /*
             * ------------------------------------------------------------
             * PRODUCT BASIC INFO
             * ------------------------------------------------------------
             * Picks the Arabic or English name via LanguageHelper.
             */

            name = LanguageHelper.getLocalizedValue(
                english = domain.englishName,
                arabic = domain.arabicName
            ),

            branchName = domain.branchName,

            defaultImage = domain.defaultImage,

            integrationId = domain.integrationId,

            /*
             * ------------------------------------------------------------
             * PRICE FORMATTING
             * ------------------------------------------------------------
             */

            price = CurrencyHelper.formatPrice(domain.price),

            storeName = domain.storeName,

            /*
             * ------------------------------------------------------------
             * CATEGORY
             * ------------------------------------------------------------
             * Category and description are always shown as a dash.
             */

            categoryName = "-",

            description = "-",

            showFavorite = domain.showFavorite,

            branchId = domain.branchId,

            /*
             * ------------------------------------------------------------
             * DISCOUNT STATE
             * ------------------------------------------------------------
             */

            isDiscount = domain.discount.isDiscount,

            discountLabel = LanguageHelper.getLocalizedValue(
                english = domain.discount.discountLabelEnglish,
                arabic = domain.discount.discountLabelArabic
            ),

            discountText = LanguageHelper.getLocalizedValue(
                english = domain.discount.discountTextEnglish,
                arabic = domain.discount.discountTextArabic
            ),

            originalPrice =
                CurrencyHelper.formatPrice(domain.discount.originalPrice),

            /*
             * ------------------------------------------------------------
             * PRODUCT STATE FLAGS
             * ------------------------------------------------------------
             */

            isSoldOut = domain.isSoldOut,

            isFavorite = domain.isFavorite,

            /*
             * ------------------------------------------------------------
             * UI STATE
             * ------------------------------------------------------------
             * Initial UI state for wishlist interactions.
             */

            isWishlistLoading = false
        )
    }
}
