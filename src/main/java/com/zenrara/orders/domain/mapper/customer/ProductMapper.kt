/*
 * Converts one cart item from the checkout response into a domain Product, stamping it with the
 * branch id given to the constructor. Only a missing item id or product id stops the mapping. Any
 * other missing field gets a fallback value instead. English and Arabic text pairs pass through
 * LanguageHelper, which picks the display value. Prices, discount and status are derived from the
 * nested product and discount objects.
 */
package com.zenrara.orders.domain.mapper.customer

import com.zenrara.core.utilities.ImageHelper
import com.zenrara.core.utilities.ImageHelper.ImageSize.PRODUCT_MEDIUM
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.core.utilities.discountFormatter
import com.zenrara.orders.data.remote.dto.customer.response.CheckoutV2ResponseDto.CartResponseDto
import com.zenrara.orders.domain.model.customer.CheckoutDetailsV2.CartDetails.Product
import com.zenrara.orders.domain.model.customer.CheckoutDetailsV2.CartDetails.Product.Discount
import com.pridarex.kmmcommons.utils.ApiMapper

class ProductMapper(
    private val branchId: Long,
    ) : ApiMapper<CartResponseDto.CartItemDto, Product> {

    /**
     * Throws a plain Exception when id or itemId is null; every other null in the DTO is replaced
     * by a default instead.
     */
    override fun mapToDomain(apiDTO: CartResponseDto.CartItemDto): Product {
        // Missing unit or total price becomes Int.MIN_VALUE as a Double, -2147483648.0. Quantity
        // defaults to 1, maxQuantity is fixed at 10, and imageUrl is "" when defaultImage is null
        // or empty.
        return Product(
            id = apiDTO.id ?: throw (Exception("Cart Item Id cannot be null")),
            integrationId = apiDTO.itemId ?: throw (Exception("Cart Product Id cannot be null")),
            variantId = apiDTO.variantId,
            name = LanguageHelper.getLocalizedValue(
                apiDTO.product?.englishName ?: "",
                apiDTO.product?.arabicName ?: ""
            ),
            variantName = apiDTO.product?.selectedVariantOptions?.map {
                // Each selected variant option yields one localized string, with "-" for a missing
                // name. A null option list gives an empty list rather than null.
                LanguageHelper.getLocalizedValue(
                    it.varaintOptionValueEnglishName ?: "-",
                    it.varaintOptionValueArabicName ?: "-"
                )
            }?: emptyList(),
            productPrice = apiDTO.unitPrice ?: Int.MIN_VALUE.toDouble(),
            totalPrice= apiDTO.totalPrice ?: Int.MIN_VALUE.toDouble(),
            quantity = apiDTO.quantity ?: 1,
            maxQuantity = 10,
            imageUrl = if (apiDTO.product?.defaultImage.isNullOrEmpty()) "" else ImageHelper().getImageUrl(
                imageName = apiDTO.product?.defaultImage,
                imageSize = PRODUCT_MEDIUM
            ),
            branchId = branchId,
            discount = Discount(
                    isDiscount = apiDTO.product?.isHaveValidDiscount ?: false,
                    discountType = when (apiDTO.product?.discount?.discountType == 2) {
                        // Only discountType 2 means PERCENTAGE; any other value, including null,
                        // is FIXED. The same test sets isPercentageDiscount for both formatted
                        // texts, so text and type agree. Missing original prices fall back to
                        // Double.MIN_VALUE, which is the smallest positive Double, not a negative
                        // number.
                        true -> Discount.DiscountType.PERCENTAGE
                        else -> Discount.DiscountType.FIXED
                    },
                    discountTextEnglish = discountFormatter(
                        isPercentageDiscount = if (apiDTO.product?.discount?.discountType == 2) true else false,
                        discount = apiDTO.product?.discount?.discountValue,
                        isEnglish = true
                    ),
                    discountTextArabic = discountFormatter(
                        isPercentageDiscount = if (apiDTO.product?.discount?.discountType == 2) true else false,
                        discount = apiDTO.product?.discount?.discountValue,
                        isEnglish = false
                    ),
                    discountLabelEnglish = apiDTO.product?.discount?.englishName ?: "-",
                    discountLabelArabic = apiDTO.product?.discount?.arabicName ?: "-",
                    originalPrice = apiDTO.product?.originalPrice ?: Double.MIN_VALUE,
                    totalOriginalPrice = apiDTO.product?.totalOriginalPrice ?: Double.MIN_VALUE
                ),
            cartItemStatus = Product.CartItemStatus(
                id = (apiDTO.status ?: Int.MIN_VALUE),
                nameArabic = "-",
                nameEnglish = "-",
                status = when (apiDTO.status) {
                    // Codes 1 to 4 map directly. A null or unknown code falls to AVAILABLE, while
                    // id keeps the raw code, or Int.MIN_VALUE when null, and both names stay "-".
                    1 -> Product.CartItemStatus.ProductStatus.AVAILABLE
                    2 -> Product.CartItemStatus.ProductStatus.OUT_OF_STOCK
                    3 -> Product.CartItemStatus.ProductStatus.DELETED
                    4 -> Product.CartItemStatus.ProductStatus.HIDDEN
                    else -> Product.CartItemStatus.ProductStatus.AVAILABLE
                }
            )
        )
    }
}
