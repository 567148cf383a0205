/*
 * Converts one ordered product from the domain model into the product row of the merchant order
 * screen. Each English and Arabic pair is reduced to a single string by
 * LanguageHelper.getLocalizedValue; these pairs are the name, the description, the discount label
 * and text, and the option names of every selected variant. The discount's original price is
 * formatted by CurrencyHelper, and the list of variant names is joined into one string.
 * Identifiers, images, quantity, status and price pass through unchanged.
 */
package com.zenrara.orders.presentation.merchant.orders.data

import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.orders.domain.model.merchant.OrderMerchantProductItems
import com.pridarex.kmmcommons.utils.UiMapper

/**
 * The mapper holds no state, so one instance can map any number of product items.
 */
class UiMerchantProductMapper: UiMapper<OrderMerchantProductItems, UiMerchantOrder.UiOrderItems.UiMerchantOrderProductItem> {
    /**
     * Builds the UI item field by field. Selected variant options keep their domain order, with
     * exactly one UI option for each domain option.
     */
    override fun mapToUI(domain: OrderMerchantProductItems): UiMerchantOrder.UiOrderItems.UiMerchantOrderProductItem {
        return UiMerchantOrder.UiOrderItems.UiMerchantOrderProductItem(
            localizedDescription = LanguageHelper.getLocalizedValue(domain.englishDescription, domain.arabicDescription),
            localizedName = LanguageHelper.getLocalizedValue(domain.englishName, domain.arabicName),
            variantName = getVariantString(domain.variantName),
            sku = domain.sku,
            defaultImage = domain.defaultImage,
            defaultImageLarge = domain.defaultImageLarge,
            isDiscount = domain.discount.isDiscount,
            discountLabel = LanguageHelper.getLocalizedValue(domain.discount.discountLabelEnglish, domain.discount.discountLabelArabic),
            discountText = LanguageHelper.getLocalizedValue(domain.discount.discountTextEnglish, domain.discount.discountTextArabic),
            originalPrice = CurrencyHelper.formatPrice(domain.discount.originalPrice),
            price = domain.price,
            productIntegrationId = domain.productIntegrationId,
            productType = domain.productType,
            quantity = domain.quantity,
            selectedVariantOption = domain.selectedVariantOptions.map { selectedVariantOption ->
                UiMerchantOrder.UiOrderItems.UiMerchantOrderProductItem.UiSelectedVariantOption(
                    integrationId = selectedVariantOption.integrationId,
                    varaintOptionName = LanguageHelper.getLocalizedValue(selectedVariantOption.varaintOptionEnglsihName, selectedVariantOption.varaintOptionArabicName),
                    varaintOptionId = selectedVariantOption.varaintOptionId,
                    varaintOptionValueName = LanguageHelper.getLocalizedValue(selectedVariantOption.varaintOptionValueEnglishName, selectedVariantOption.varaintOptionValueArabicName),
                    varaintOptionValueId = selectedVariantOption.varaintOptionValueId,
                )
            },
            status = domain.status,
            storeIntegrationId = domain.storeIntegrationId,
            variantIntegrationId = domain.variantIntegrationId
        )
    }

    /**
     * Appends each name followed by a space, so ["Red", "Large"] becomes "Red Large " with a
     * trailing space. An empty list gives an empty string.
     */
    private fun getVariantString(variantNames: List<String>): String {
        var stringBuild = ""
        variantNames.forEach { variantName -> stringBuild += "$variantName " }
        return stringBuild
    }
}
