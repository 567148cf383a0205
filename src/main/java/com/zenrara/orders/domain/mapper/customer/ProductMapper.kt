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
     * Only the cart item id and item id are required; a null in either throws, and every other
     * missing field gets a fallback. The image URL stays "" when there is no default image, so
     * ImageHelper is never called with null or empty input.
     */
    override fun mapToDomain(apiDTO: CartResponseDto.CartItemDto): Product {
        return Product(
            id = apiDTO.id ?: throw (Exception("Cart Item Id cannot be null")),
            productId = apiDTO.itemId ?: throw (Exception("Cart Product Id cannot be null")),
            variantId = apiDTO.variantId,
            productName = LanguageHelper.getLocalizedValue(
                apiDTO.product?.englishName ?: "",
                apiDTO.product?.arabicName ?: ""
            ),
            selectedVariantOptions = apiDTO.product?.selectedVariantOptions?.map {
                // A missing option name becomes "-", so the list keeps one entry per selected
                // option.
                LanguageHelper.getLocalizedValue(
                    it.varaintOptionValueEnglishName ?: "-",
                    it.varaintOptionValueArabicName ?: "-"
                )
            }?: emptyList(),
            unitPrice = apiDTO.unitPrice ?: Int.MIN_VALUE.toDouble(),
            totalPrice= apiDTO.totalPrice ?: Int.MIN_VALUE.toDouble(),
            quantity = apiDTO.quantity ?: 1,
            sequanceNumber = 10,
            imgUrl = if (apiDTO.product?.defaultImage.isNullOrEmpty()) "" else ImageHelper().getImageUrl(
                imageUrl = apiDTO.product?.defaultImage,
                imageSize = PRODUCT_MEDIUM
            ),
            branchId = branchId,
            productDiscount = Discount(
                    isHaveValidDiscount = apiDTO.product?.isHaveValidDiscount ?: false,
                    discountType = when (apiDTO.product?.discount?.discountType == 2) {
                        // Only discount type 2 is a percentage. Any other value, including a
                        // missing discount, is FIXED, and the same test sets isPercentage for both
                        // discountFormatter calls.
                        true -> Discount.DiscountType.PERCENTAGE
                        else -> Discount.DiscountType.FIXED
                    },
                    discountValue = discountFormatter(
                        isPercentage = if (apiDTO.product?.discount?.discountType == 2) true else false,
                        discountValue =  apiDTO.product?.discount?.discountValue,
                        format = true
                    ),
                    discountRate = discountFormatter(
                        isPercentage = if (apiDTO.product?.discount?.discountType == 2) true else false,
                        discountValue = apiDTO.product?.discount?.discountValue,
                        format = false
                    ),
                    discountEnglishName = apiDTO.product?.discount?.englishName ?: "-",
                    discountArabicName = apiDTO.product?.discount?.arabicName ?: "-",
                    originalPrice = apiDTO.product?.originalPrice ?: Double.MIN_VALUE,
                    totalOriginalPrice = apiDTO.product?.totalOriginalPrice ?: Double.MIN_VALUE
                ),
            productStatus = Product.CartItemStatus(
                code = (apiDTO.status ?: Int.MIN_VALUE),
                nameAr = "-",
                nameEn = "-",
                productState = when (apiDTO.status) {
                    // A null or unknown status maps to AVAILABLE, while code keeps Int.MIN_VALUE
                    // (-2147483648) when status is null.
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
