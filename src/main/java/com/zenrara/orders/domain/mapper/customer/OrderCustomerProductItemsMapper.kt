/*
 * Converts one item of the customer orders response DTO into the domain OrderCustomerProductItems,
 * stamping it with the branch id given to the mapper. A null id or itemId aborts mapping with an
 * Exception. Other absent fields get placeholders: "-" for text, an empty list for variant names,
 * and Int.MIN_VALUE for quantity and prices. Each selected variant option becomes one localized
 * string through LanguageHelper, and the discount block is built from the nested product discount.
 */
package com.zenrara.orders.domain.mapper.customer

import com.zenrara.core.utilities.ImageHelper
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.core.utilities.discountFormatter
import com.zenrara.orders.data.remote.dto.customer.response.GetCustomerOrdersItemDto
import com.zenrara.orders.domain.model.customer.OrderCustomerProductItems
import com.pridarex.kmmcommons.utils.ApiMapper

/**
 * The branch id never comes from the DTO, so one instance applies the same value to every item it
 * maps.
 */
class OrderCustomerProductItemsMapper(private val branchId: Long) :
    ApiMapper<GetCustomerOrdersItemDto.OrderCustomerProductItemDto, OrderCustomerProductItems> {
    /**
     * Only a null id or itemId makes this throw; every other missing field is replaced by a
     * fallback value.
     */
    override fun mapToDomain(apiDTO: GetCustomerOrdersItemDto.OrderCustomerProductItemDto): OrderCustomerProductItems {
        // Discount type and both discount texts each test discountType == 2: only 2 gives
        // PERCENTAGE and percentage formatting, while null or any other value gives FIXED. For
        // example, a product with no discount object still gets a FIXED Discount with isDiscount
        // false.
        return OrderCustomerProductItems(
            id = apiDTO.id ?: throw Exception("Order Id cannot be null"),
            integrationId = apiDTO.itemId ?: throw Exception("Item Id cannot be null"),
            nameEnglish = apiDTO.orderProduct?.englishName ?: "-",
            nameArabic = apiDTO.orderProduct?.arabicName ?: "-",
            variantName = apiDTO.orderProduct?.selectedVariantOptions?.map { variantOption ->
                LanguageHelper.getLocalizedValue(
                    english = variantOption.varaintOptionValueEnglishName ?: "-",
                    arabic = variantOption.varaintOptionValueArabicName ?: "-"
                )
            } ?: listOf(),
            quantity = apiDTO.quantity ?: Int.MIN_VALUE,
            imageUrl = if(!apiDTO.orderProduct?.defaultImage.isNullOrEmpty()) {
                // defaultImage wins whenever it is non-null and non-empty, and it is sized as
                // PRODUCT_MEDIUM.
                ImageHelper().getImageUrl(apiDTO.orderProduct?.defaultImage, ImageHelper.ImageSize.PRODUCT_MEDIUM)
            }
            else {
                // Falls back to the first entry of images; a null or empty list gives null here.
                val productImage = apiDTO.orderProduct?.images?.firstOrNull()?.url
                // With neither image source, imageUrl is an empty string, unlike the "-" used for
                // missing text fields.
                if (productImage.isNullOrEmpty()) ""
                else ImageHelper().getImageUrl(productImage, ImageHelper.ImageSize.PRODUCT_MEDIUM)
            },
            productPrice = apiDTO.unitPrice ?: Int.MIN_VALUE.toDouble(),
            totalPrice = apiDTO.totalPrice ?: Int.MIN_VALUE.toDouble(),
            branchId = branchId,
            descriptionEnglish = apiDTO.orderProduct?.englishDescription ?: "-",
            descriptionArabic = apiDTO.orderProduct?.arabicDescription ?: "-",
            discount = OrderCustomerProductItems.Discount(
                isDiscount = apiDTO.orderProduct?.isHaveValidDiscount ?: false,
                discountType = if(apiDTO.orderProduct?.discount?.discountType == 2) OrderCustomerProductItems.Discount.DiscountType.PERCENTAGE
                else OrderCustomerProductItems.Discount.DiscountType.FIXED,
                discountTextEnglish = discountFormatter(isPercentageDiscount = apiDTO.orderProduct?.discount?.discountType == 2, apiDTO.orderProduct?.discount?.discountValue, isEnglish = true),
                discountTextArabic = discountFormatter(isPercentageDiscount = apiDTO.orderProduct?.discount?.discountType == 2, apiDTO.orderProduct?.discount?.discountValue,  isEnglish = false),
                discountLabelEnglish = apiDTO.orderProduct?.discount?.englishName ?: "-",
                discountLabelArabic = apiDTO.orderProduct?.discount?.arabicName ?: "-",
                originalPrice = apiDTO.orderProduct?.originalPrice ?: Double.MIN_VALUE
            ),
            redeemableCode = apiDTO.redeemableCode ?: "-",
            redeemableCodeImage = apiDTO.redeemableCodeImage ?: "-",
            redeemableCodeExpiryDate = apiDTO.redeemableCodeExpiryDate ?: "-",
            redeemablePin = apiDTO.redeemablePin ?: "-",
            redeemableUrl = apiDTO.redeemableUrl ?: "-",
            redemptionInstructions = apiDTO.redemptionInstructions ?: "-",
        )
    }
}
