/*
 * Builds a UiProductItem from a domain Product, copying most fields unchanged and reshaping only
 * those meant for display. The image key becomes a medium product-size URL through a new
 * ImageHelper. Both prices pass through CurrencyHelper.formatPrice. The discount label and text
 * are chosen from their English and Arabic pairs.
 */
package com.zenrara.home.presentation.data

import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.ImageHelper
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.home.domain.model.Product
import com.pridarex.kmmcommons.utils.UiMapper

/**
 * Mapper to convert domain Product to UI Product model
 */
class UiProductMapper : UiMapper<Product, UiProductItem> {
    /**
     * originalPrice is formatted even when isDiscount is false. Each call returns a new item with
     * isWishlistLoading false, so re-mapping a product drops any loading state the screen had set.
     */
    override fun mapToUI(domain: Product): UiProductItem = UiProductItem(
        name = domain.productName,
        description = domain.productDescription,
        storeName = domain.storeName,
        branchId = domain.branchId,
        commissionValue = domain.commissionValue,
        defaultImage = ImageHelper().getImageUrl(domain.defaultImage, ImageHelper.ImageSize.PRODUCT_MEDIUM),
        integrationId = domain.integrationId,
        isHidden = domain.isHidden,
        isProductLevelCommssion = domain.isProductLevelCommssion,
        isProductLevelTax = domain.isProductLevelTax,
        isSoldOut = domain.isSoldOut,
        price = CurrencyHelper.formatPrice(domain.price),
        productType = domain.productType,
        quantity = domain.quantity,
        returnable = domain.returnable,
        sku = domain.sku,
        tax = domain.tax,
        taxType = domain.taxType,
        
        // Discount information
        isDiscount = domain.discount.isDiscount,
        discountLabel = LanguageHelper.getLocalizedValue(domain.discount.discountLabelEnglish, domain.discount.discountLabelArabic),
        discountText = LanguageHelper.getLocalizedValue(domain.discount.discountTextEnglish, domain.discount.discountTextArabic),
        originalPrice = CurrencyHelper.formatPrice(domain.discount.originalPrice),
        
        // Favorite functionality
        showFavorite = domain.showFavorite,
        isFavorite = domain.isFavorite,
        isWishlistLoading = false
    )
}
