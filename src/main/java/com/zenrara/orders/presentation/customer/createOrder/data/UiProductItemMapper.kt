/*
 * Converts a checkout cart product from the domain model into the display model used on the
 * create-order screen. The single mapping method formats every price through CurrencyHelper, picks
 * the English or Arabic text of each label through LanguageHelper, and joins variant names with
 * getVariantString. It also reads the wishlist state for the item, so each mapping call also makes
 * a wishlist lookup.
 */
package com.zenrara.orders.presentation.customer.createOrder.data

import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.orders.domain.model.customer.CheckoutDetailsV2
import com.zenrara.wishlist.data.repository.WishlistRepositoryImpl
import com.pridarex.kmmcommons.utils.UiMapper

class UiProductItemMapper : UiMapper<CheckoutDetailsV2.CartDetails.Product, UiProductItem> {

    /**
     * Both loading flags start false because a freshly mapped item has no quantity or wishlist
     * request in flight.
     */
    override fun mapToUI(domain: CheckoutDetailsV2.CartDetails.Product): UiProductItem {
        return with(domain) {
            // showErrorLabel is true for every cart item status other than AVAILABLE. isFavorite
            // comes from a new WishlistRepositoryImpl created for each item, keyed by
            // integrationId and branchId.
            UiProductItem(
                id = id,
                integrationId = integrationId,
                variantId = variantId,
                name = name,
                variantName = getVariantString(variantName),
                productPrice = CurrencyHelper.formatPrice(productPrice),
                totalPrice = CurrencyHelper.formatPrice(totalPrice),
                quantity = quantity,
                maxQuantity = maxQuantity,
                imageUrl = imageUrl,
                branchId = branchId,
                isQuantityLoading = false,
                isDiscount = discount.isDiscount,
                discountLabel = LanguageHelper.getLocalizedValue(
                    discount.discountLabelEnglish,
                    discount.discountLabelArabic,
                ),
                discountText = LanguageHelper.getLocalizedValue(
                    discount.discountTextEnglish,
                    discount.discountTextArabic
                ),
                originalPrice = CurrencyHelper.formatPrice(discount.originalPrice),
                totalOriginalPrice = CurrencyHelper.formatPrice(discount.totalOriginalPrice),
                cartItemStatusText = LanguageHelper.getLocalizedValue(
                    cartItemStatus.nameEnglish,
                    cartItemStatus.nameArabic
                ),
                showErrorLabel = cartItemStatus.status != CheckoutDetailsV2.CartDetails.Product.CartItemStatus.ProductStatus.AVAILABLE,
                isFavorite = WishlistRepositoryImpl().isItemFavorite(
                    integrationId,
                    branchId
                ),
                isWishlistLoading = false
            )
        }
    }

}
