/*
 * Converts a domain Cart into a UiCartItem. It hands each product to UiCartProductItemMapper and
 * formats prices through CurrencyHelper. It also derives the item-count label and the prime
 * progress values from the total and the minimum amount.
 */
package com.zenrara.cart.presentation.data

import com.zenrara.cart.domain.model.Cart
import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.LanguageHelper
import com.pridarex.kmmcommons.utils.UiMapper
import kotlin.math.absoluteValue

class UiCartItemMapper : UiMapper<Cart, UiCartItem> {

    private val uiCartProductItemMapper = UiCartProductItemMapper()
    override fun mapToUI(domain: Cart): UiCartItem {
        val productsCount = domain.products.size
        // The singular wording is used only when there is exactly one product; zero and two or
        // more get the plural, so 3 products give "3 " followed by the plural word.
        val productsCountMessage = "$productsCount ${
            LanguageHelper.getLocalizedValue(
                if (productsCount == 1) "item" else "items",
                if (productsCount == 1) "منتج" else "منتجات"
            )
        }"
        // For a total of 150 and a minimum of 200, the percentage is 0.75, the remaining amount
        // shows 50 and free delivery is false. At 250 the remaining amount still shows 50 because
        // of absoluteValue, and free delivery is true.
        return UiCartItem(
            cartId = domain.cartId,
            branchId = domain.branch.branchId,
            branchName = domain.branch.branchName,
            storeName = domain.branch.storeName,
            isOpen = domain.branch.isOpen,
            isExpress = domain.branch.isExpress,
            imageUrl = domain.branch.imageUrl,
            products = domain.products.map { uiCartProductItemMapper.mapToUI(it) },
            totalPrice = CurrencyHelper.formatPrice(domain.totalPrice),
            numberOfItems = productsCount,
            canCheckout = domain.canCheckout,
            checkoutErrorMessage = domain.checkoutErrorMessage,
            cartNote = domain.cartNote,
            productsCountMessage = productsCountMessage,
            primeMinimumOrderPercentage = domain.totalPrice / domain.primeMinimumOrderAmount,
            primeMinimumOrderAmount = CurrencyHelper.formatPrice(domain.primeMinimumOrderAmount),
            primeRemainingAmount = CurrencyHelper.formatPrice((domain.primeMinimumOrderAmount - domain.totalPrice).absoluteValue),
            isPrimeOrder = domain.isPrimeOrder,
            showPrimeMinimumOrderAmountLayout = domain.isPrimeOrder,
            isPrimeFreeDeliveryApplied = domain.totalPrice >= domain.primeMinimumOrderAmount,
            cartType = domain.cartType,
        )
    }
}
