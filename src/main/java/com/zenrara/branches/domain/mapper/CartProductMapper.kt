/*
 * Converts one cart item from the cart-details response into a Cart.CartProduct, attaching the
 * branch and cart ids supplied by the caller. Missing item ids abort with an exception, while
 * other fields fall back to placeholders. The image, discount and status are each derived in their
 * own step before the product is assembled.
 */
package com.zenrara.branches.domain.mapper

import com.zenrara.branches.data.remote.dto.addToCart.response.CartDetailsResponseDto
import com.zenrara.branches.domain.model.Cart
import com.zenrara.core.utilities.discountFormatter
import com.zenrara.core.utilities.ImageHelper
import com.zenrara.core.utilities.LanguageHelper
import com.pridarex.kmmcommons.utils.ApiMapper

class CartProductMapper(
    private val branchId: Long,
    private val cartId: Long
) : ApiMapper<CartDetailsResponseDto.CartProductDto, Cart.CartProduct> {

    override fun mapToDomain(apiDTO: CartDetailsResponseDto.CartProductDto): Cart.CartProduct {
        // Both ids are required, and either one missing throws before any other field is read.
        val cartProductId = apiDTO.id ?: throw Exception("Cart Item Id cannot be null")
        val itemId = apiDTO.itemId ?: throw Exception("Cart Product Id cannot be null")
        // The variant id is passed through without a fallback.
        val itemVariantId = apiDTO.variantId
        val itemTitle = apiDTO.itemName ?: "-"
        // Each selected option becomes one label in the current language, which LanguageHelper
        // picks from the English and Arabic names. Missing names become "-".
        val itemOptions = apiDTO.selectedVariantOptions?.map {
            LanguageHelper.getLocalizedValue(
                english = it.varaintOptionValueEnglishName ?: "-",
                arabic = it.varaintOptionValueArabicName ?: "-"
            )
        } ?: emptyList()

        // Missing prices fall back to Int.MIN_VALUE as a Double, which is -2147483648.0.
        val productPrice = apiDTO.unitPrice ?: Int.MIN_VALUE.toDouble()
        val totalPrice = apiDTO.totalPrice ?: Int.MIN_VALUE.toDouble()
        // An absent quantity counts as one unit.
        val selectedQuantity = apiDTO.quantity ?: 1

        // The cap is a fixed 10 for every product, and nothing in the response affects it.
        val maxSelectableQuantity =  10

        // The default image wins, and otherwise the first entry of images is used. If both are
        // null or empty, the URL is an empty string and the helper is not called.
        val productImage = if (!apiDTO.defaultImage.isNullOrEmpty())
            ImageHelper()
                .getImageUrl(
                    imageName = apiDTO.defaultImage,
                    imageSize = ImageHelper.ImageSize.PRODUCT_MEDIUM
                )
        else if (!apiDTO.images?.firstOrNull()?.url.isNullOrEmpty())
            ImageHelper()
                .getImageUrl(
                    imageName = apiDTO.images?.firstOrNull()?.url,
                    imageSize = ImageHelper.ImageSize.PRODUCT_MEDIUM
                )
        else
            ""


        // A Discount is built even when isHaveValidDiscount is false or absent, so only isDiscount
        // tells whether it applies.
        val discount = run {
            val hasValidDiscount = apiDTO.isHaveValidDiscount ?: false
            // Only a discountType of 2 counts as a percentage. Any other value, or a missing
            // discount, yields FIXED, and this flag also drives both formatted labels.
            val isPercentageDiscount = apiDTO.discount?.discountType == 2
            val discountType =
                if (isPercentageDiscount) Cart.CartProduct.Discount.DiscountType.PERCENTAGE
                else Cart.CartProduct.Discount.DiscountType.FIXED

            val discountValueEnglish = discountFormatter(
                isPercentageDiscount = isPercentageDiscount,
                discount = apiDTO.discount?.discountValue,
                isEnglish = true,
            )
            val discountValueArabic = discountFormatter(
                isPercentageDiscount = isPercentageDiscount,
                discount = apiDTO.discount?.discountValue,
                isEnglish = false,
            )

            val discountNameEnglish = apiDTO.discount?.englishName ?: "-"
            val discountNameArabic = apiDTO.discount?.arabicName ?: "-"
            val originalProductPrice = apiDTO.originalPrice ?: Double.MIN_VALUE
            val originalProductTotalPrice = apiDTO.totalOriginalPrice ?: Double.MIN_VALUE

            Cart.CartProduct.Discount(
                isDiscount = hasValidDiscount,
                discountType = discountType,
                discountLabelEnglish = discountValueEnglish,
                discountLabelArabic = discountValueArabic,
                discountTextArabic = discountNameArabic,
                discountTextEnglish = discountNameEnglish,
                originalPrice = originalProductPrice,
                totalOriginalPrice = originalProductTotalPrice,
            )
        }

        // A null status id yields AVAILABLE with id Int.MIN_VALUE. An id of 5 also yields
        // AVAILABLE but keeps 5 as its id.
        val cartItemStatus = run {
            val statusId = apiDTO.cartItemStatus?.id ?: Int.MIN_VALUE
            val englishName = apiDTO.cartItemStatus?.englishName ?: "-"
            val arabicName = apiDTO.cartItemStatus?.arabicName ?: "-"
            val productStatus = when(apiDTO.cartItemStatus?.id){
                2 -> Cart.CartProduct.CartItemStatus.ProductStatus.OUT_OF_STOCK
                3 -> Cart.CartProduct.CartItemStatus.ProductStatus.DELETED
                4 -> Cart.CartProduct.CartItemStatus.ProductStatus.HIDDEN
                else -> Cart.CartProduct.CartItemStatus.ProductStatus.AVAILABLE
            }

            Cart.CartProduct.CartItemStatus(
                id = statusId,
                nameEnglish = englishName,
                nameArabic = arabicName,
                status = productStatus
            )
        }

        return Cart.CartProduct(
            id = cartProductId,
            integrationId = itemId,
            variantId = itemVariantId,
            cartId =cartId,
            name = itemTitle,
            variantName = itemOptions,
            productPrice = productPrice,
            totalPrice = totalPrice,
            quantity = selectedQuantity,
            maxQuantity = maxSelectableQuantity,
            imageUrl = productImage,
            branchId = branchId,
            discount = discount,
            cartItemStatus = cartItemStatus
        )
    }
}
