/*
 * Turns a domain CartProduct into the UiCartProductItem shown in the cart. Prices pass through
 * CurrencyHelper.formatPrice, and each English/Arabic pair becomes one string through
 * LanguageHelper.getLocalizedValue. Variant names are joined by getVariantString. Favorite status
 * comes from a WishlistRepositoryImpl created on every call, so it reflects the wishlist at the
 * moment of mapping.
 */
package com.zenrara.cart.presentation.data

import com.zenrara.cart.domain.model.CartProduct
import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.wishlist.data.repository.WishlistRepositoryImpl
import com.pridarex.kmmcommons.utils.UiMapper

/**
 * As a UiMapper<CartProduct, UiCartProductItem>, it can be passed to any code that expects that
 * mapper type.
 */
class UiCartProductItemMapper : UiMapper<CartProduct, UiCartProductItem> {
    /**
     * Both loading flags start false, so a freshly mapped row shows no loading state.
     * showErrorLabel is true for every status except AVAILABLE. Variant names ["Red", "XL"] become
     * "Red XL " with a trailing space.
     */
    override fun mapToUI(domain: CartProduct): UiCartProductItem =
        UiCartProductItem(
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
                domain.discount.discountLabelEnglish, domain.discount.discountLabelArabic
            ),
            discountText = LanguageHelper.getLocalizedValue(
                domain.discount.discountTextEnglish, domain.discount.discountTextArabic
            ),
            originalPrice = CurrencyHelper.formatPrice(domain.discount.originalPrice),
            totalOriginalPrice = CurrencyHelper.formatPrice(domain.discount.totalOriginalPrice),

            cartItemStatusText = LanguageHelper.getLocalizedValue(
                domain.cartItemStatus.nameEnglish, domain.cartItemStatus.nameArabic
            ),
            showErrorLabel = domain.cartItemStatus.status != CartProduct.CartItemStatus.ProductStatus.AVAILABLE,

            isFavorite = WishlistRepositoryImpl().isItemFavorite(domain.integrationId, domain.branchId),
            isWishlistLoading = false
        )
}
