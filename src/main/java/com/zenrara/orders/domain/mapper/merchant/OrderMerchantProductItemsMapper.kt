/*
 * Builds the domain product for an order line from its DTO: text falls back to "-", numbers to
 * Int.MIN_VALUE or Double.MIN_VALUE, and flags to false. It also derives a Discount from the
 * nested discount DTO and resolves small and large image URLs through ImageHelper. From the
 * selected variant options it builds two parallel lists, one of localized value names and one of
 * full SelectedVariantOption records. No state is kept between calls.
 */
package com.zenrara.orders.domain.mapper.merchant

import com.zenrara.core.utilities.ImageHelper
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.core.utilities.discountFormatter
import com.zenrara.orders.data.remote.dto.merchant.response.GetOrderMerchantResponseDto
import com.zenrara.orders.domain.model.merchant.Discount
import com.zenrara.orders.domain.model.merchant.OrderMerchantProductItems
import com.zenrara.orders.domain.model.merchant.SelectedVariantOption
import com.pridarex.kmmcommons.utils.ApiMapper

class OrderMerchantProductItemsMapper :
    ApiMapper<GetOrderMerchantResponseDto.GetOrderMerchantResponseDtoItem.OrderItemDto.ProductDto, OrderMerchantProductItems> {

    override fun mapToDomain(apiDTO: GetOrderMerchantResponseDto.GetOrderMerchantResponseDtoItem.OrderItemDto.ProductDto): OrderMerchantProductItems {

        // Base properties declaration.
        val arabicDescription = apiDTO.arabicDescription ?: "-"
        val arabicName = apiDTO.arabicName ?: "-"
        val englishDescription = apiDTO.englishDescription ?: "-"
        val englishName = apiDTO.englishName ?: "-"
        // Yields one entry per option element, a null element included, with "-" passed for any
        // missing name; LanguageHelper picks between the English and Arabic value names, and the
        // list keeps the same length and order as selectedVariantOptions below.
        val localizedSelectedVariantOptionsName = apiDTO.selectedVariantOptionsDto?.map {
            LanguageHelper.getLocalizedValue(
                english = it?.varaintOptionValueEnglishName ?: "-",
                arabic = it?.varaintOptionValueArabicName ?: "-",
            )
        } ?: emptyList()
        // Comparing with true turns a null isHidden into false, the same result as the ?: false
        // fallbacks used for the other flags.
        val hidden = apiDTO.isHidden == true
        val haveValidDiscount = apiDTO.isHaveValidDiscount ?: false
        val industry = apiDTO.industry ?: "-"
        // Double.MIN_VALUE is the smallest positive Double, so a missing price becomes a value
        // just above zero rather than a negative marker; originalPrice below does the same.
        val price = apiDTO.price ?: Double.MIN_VALUE
        val productIntegrationId = apiDTO.productIntegrationId ?: "-"
        val productType = apiDTO.productType ?: Int.MIN_VALUE
        val soldOut = apiDTO.isSoldOut ?: false
        val storeIntegrationId = apiDTO.storeIntegrationId ?: "-"

        // Base properties declaration.
        val type =
            if (apiDTO.discount?.discountType == 2) Discount.DiscountType.PERCENTAGE else Discount.DiscountType.FIXED
        // Both formatter calls get the same percentage flag and discount value and differ only in
        // isEnglish; the isEnglish = true result fills discountTextEnglish and the false one fills
        // discountTextArabic, despite the variable names.
        val formattedPercentage = discountFormatter(
            apiDTO.discount?.discountType == 2, apiDTO.discount?.discountValue, isEnglish = true
        )
        val formattedFixed = discountFormatter(
            apiDTO.discount?.discountType == 2, apiDTO.discount?.discountValue, isEnglish = false
        )
        val englishDiscountName = apiDTO.discount?.englishName ?: "-"
        val arabicDiscountName = apiDTO.discount?.arabicName ?: "-"
        val originalPrice = apiDTO.originalPrice ?: Double.MIN_VALUE

        // Base mappers.
        val discount = Discount(
            isDiscount = haveValidDiscount,
            discountType = type,
            discountTextEnglish = formattedPercentage,
            discountTextArabic = formattedFixed,
            discountLabelEnglish = englishDiscountName,
            discountLabelArabic = arabicDiscountName,
            originalPrice = originalPrice,
        )

        // Base properties declaration.
        val imageSmall = ImageHelper().getImageUrl(
            imageName = apiDTO.defaultImage,
            imageSize = ImageHelper.ImageSize.PRODUCT_SMALL
        )
        // The same defaultImage name is resolved a second time, with the large size; the small URL
        // goes into defaultImage and this one into defaultImageLarge.
        val imageLarge = ImageHelper().getImageUrl(
            imageName = apiDTO.defaultImage,
            imageSize = ImageHelper.ImageSize.PRODUCT_LARGE
        )
        val sku = apiDTO.sku ?: "-"
        val status = apiDTO.status ?: Int.MIN_VALUE
        val quantity = apiDTO.quantity ?: Int.MIN_VALUE
        val variantIntegrationId = apiDTO.variantIntegrationId ?: "-"

        // Base properties declaration.
        val selectedVariantOptions = apiDTO.selectedVariantOptionsDto?.map {
            SelectedVariantOption(
                integrationId = it?.integrationId ?: "-",
                varaintOptionArabicName = it?.varaintOptionArabicName ?: "-",
                varaintOptionEnglsihName = it?.varaintOptionEnglsihName ?: "-",
                varaintOptionId = it?.varaintOptionId ?: "-",
                varaintOptionValueArabicName = it?.varaintOptionValueArabicName ?: "-",
                varaintOptionValueEnglishName = it?.varaintOptionValueEnglishName ?: "-",
                varaintOptionValueId = it?.varaintOptionValueId ?: "-",
            )
        } ?: emptyList()

        // Current function return.
        return OrderMerchantProductItems(
            arabicDescription = arabicDescription,
            arabicName = arabicName,
            defaultImage = imageSmall,
            defaultImageLarge = imageLarge,
            discount = discount,
            englishDescription = englishDescription,
            englishName = englishName,
            variantName = localizedSelectedVariantOptionsName,
            industry = industry,
            isHaveValidDiscount = haveValidDiscount,
            isHidden = hidden,
            isSoldOut = soldOut,
            price = price,
            productIntegrationId = productIntegrationId,
            productType = productType,
            quantity = quantity,
            selectedVariantOptions = selectedVariantOptions,
            sku = sku,
            status = status,
            storeIntegrationId = storeIntegrationId,
            variantIntegrationId = variantIntegrationId,
        )
    }
}
