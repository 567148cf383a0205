/*
 * Maps one cart item from the cart details response into a CartProduct. The owning cart and branch
 * ids are not read from the item; they come from the constructor. Variant option names are
 * localized, an image URL is chosen, and the discount and item-status sub-objects are built from
 * nested DTO fields. A missing item id or itemId throws. Any other absent field gets a
 * placeholder, such as "-" for text or Int.MIN_VALUE or Double.MIN_VALUE for numbers.
 */
package com.zenrara.cart.domain.mapper

import com.zenrara.cart.data.remote.dto.getCarts.response.CartDetailsResponseDto
import com.zenrara.cart.domain.model.CartProduct
import com.zenrara.core.utilities.ImageHelper
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.core.utilities.discountFormatter
import com.pridarex.kmmcommons.utils.ApiMapper

class CartProductMapper(
    private val branchId:Long,
    private val cartId:Long,
):ApiMapper<CartDetailsResponseDto.CartProductDto, CartProduct> {
    override fun mapToDomain(apiDTO: CartDetailsResponseDto.CartProductDto): CartProduct {
        // Both image branches below request this same medium product size.
        val avilableImageSize = ImageHelper.ImageSize.PRODUCT_MEDIUM
        // maxQuantity is fixed at 10 whatever the response says, and quantity defaults to 1. The
        // image prefers defaultImage, then the first image's non-empty url, else an empty string.
        // A discountType of 2 selects percentage; any other value, including null, selects fixed.
        // The same flag feeds discountFormatter twice, once for the English label and once for the
        // Arabic one, differing only in the last argument.
        return CartProduct(
            id = apiDTO.id ?: throw Exception("Cart Item Id cannot be null"),
            integrationId = apiDTO.itemId ?: throw Exception("Cart Product Id cannot be null"),
            variantId = apiDTO.variantId,
            cartId = cartId,
            name = apiDTO.itemName ?: "-",
            variantName = apiDTO.selectedVariantOptions?.map {
                // One localized string per selected variant option; a missing English or Arabic
                // name becomes "-".
                LanguageHelper.getLocalizedValue(
                    english = it.varaintOptionValueEnglishName ?: "-",
                    arabic = it.varaintOptionValueArabicName ?: "-"
                )
            } ?: listOf(),
            productPrice = apiDTO.unitPrice?:Int.MIN_VALUE.toDouble(),
            totalPrice = apiDTO.totalPrice?:Int.MIN_VALUE.toDouble(),
            quantity = apiDTO.quantity ?: 1,
            maxQuantity = 10,
            imageUrl = if (!apiDTO.defaultImage.isNullOrEmpty()) ImageHelper().getImageUrl(
                apiDTO.defaultImage,
                avilableImageSize
            ) else if (apiDTO.images?.firstOrNull()?.url?.isNotEmpty() == true) ImageHelper().getImageUrl(
                apiDTO.images?.firstOrNull()?.url ?: "",
                avilableImageSize
            ) else "",
            branchId = branchId,
            discount = CartProduct.Discount(
                isDiscount = apiDTO.isHaveValidDiscount ?: false,
                discountType = if (apiDTO.discount?.discountType == 2) CartProduct.Discount.DiscountType.PERCENTAGE else CartProduct.Discount.DiscountType.FIXED,
                discountLabelEnglish = discountFormatter(apiDTO.discount?.discountType == 2, apiDTO.discount?.discountValue, true),
                discountLabelArabic = discountFormatter(apiDTO.discount?.discountType == 2, apiDTO.discount?.discountValue, false),
                discountTextEnglish = apiDTO.discount?.englishName ?: "-",
                discountTextArabic = apiDTO.discount?.arabicName ?: "-",
                originalPrice = apiDTO.originalPrice ?: Double.MIN_VALUE,
                totalOriginalPrice = apiDTO.totalOriginalPrice ?: Double.MIN_VALUE,
            ),
            cartItemStatus = CartProduct.CartItemStatus(
                id = apiDTO.cartItemStatus?.id ?: Int.MIN_VALUE,
                nameEnglish = apiDTO.cartItemStatus?.englishName ?: "-",
                nameArabic = apiDTO.cartItemStatus?.arabicName ?: "-",
                status = when (apiDTO.cartItemStatus?.id) {
                    // Status ids 4, 2 and 3 map to hidden, out of stock and deleted. A null status
                    // or any other id, such as 1, maps to AVAILABLE, while the stored id stays
                    // Int.MIN_VALUE when the status is missing.
                    4 -> CartProduct.CartItemStatus.ProductStatus.HIDDEN
                    2 -> CartProduct.CartItemStatus.ProductStatus.OUT_OF_STOCK
                    3 -> CartProduct.CartItemStatus.ProductStatus.DELETED
                    else -> CartProduct.CartItemStatus.ProductStatus.AVAILABLE
                }
            )
        )
    }

}
