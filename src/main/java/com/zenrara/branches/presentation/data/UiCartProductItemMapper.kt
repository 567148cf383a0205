/*
 * Builds one UiCartProductItem from a domain cart product. Ids and counts are copied, prices go
 * through CurrencyHelper.formatPrice, and each English/Arabic pair goes through
 * LanguageHelper.getLocalizedValue. Variant names are joined with getVariantString. The favorite
 * flag comes from asking a newly created WishlistRepositoryImpl, keyed by integration id and
 * branch id, on every call.
 */
package com.zenrara.branches.presentation.data

import com.zenrara.branches.domain.model.Cart
import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.wishlist.data.repository.WishlistRepositoryImpl
import com.pridarex.kmmcommons.utils.UiMapper

class UiCartProductItemMapper : UiMapper<Cart.CartProduct, UiCartProductItem> {

    /**
     * Variant names such as ["Red", "XL"] become "Red XL " with a trailing space, and an empty
     * list gives an empty string.
     */
    override fun mapToUI(domain: Cart.CartProduct): UiCartProductItem {
        // Both loading flags start false, so a freshly mapped item shows no spinner.
        // showErrorLabel is true for any status other than AVAILABLE.
        return UiCartProductItem(
            id = domain.id,
            integrationId = domain.integrationId,
            variantId = domain.variantId,
            cartId = domain.cartId,
            name = domain.name,
            variantName = domain.variantName.getVariantString(),
            productPrice = CurrencyHelper.formatPrice(domain.productPrice),
            totalPrice = CurrencyHelper.formatPrice(domain.totalPrice),
            quantity = domain.quantity,
            maxQuantity = domain.maxQuantity,
            imageUrl = domain.imageUrl,
            branchId = domain.branchId,
            isQuantityLoading = false,
            isDiscount = domain.discount.isDiscount,
            discountLabel = LanguageHelper.getLocalizedValue(
                domain.discount.discountLabelEnglish,
                domain.discount.discountLabelArabic
            ),
            discountText = LanguageHelper.getLocalizedValue(
                domain.discount.discountTextEnglish,
                domain.discount.discountTextArabic
            ),
            originalPrice = CurrencyHelper.formatPrice(domain.discount.originalPrice),
            totalOriginalPrice = CurrencyHelper.formatPrice(domain.discount.totalOriginalPrice),
            cartItemStatusText = LanguageHelper.getLocalizedValue(
                domain.cartItemStatus.nameEnglish,
                domain.cartItemStatus.nameArabic
            ),
            showErrorLabel = domain.cartItemStatus.status != Cart.CartProduct.CartItemStatus.ProductStatus.AVAILABLE,
            isFavorite = WishlistRepositoryImpl().isItemFavorite(domain.integrationId, domain.branchId),
            isWishlistLoading = false
        )
    }
}
