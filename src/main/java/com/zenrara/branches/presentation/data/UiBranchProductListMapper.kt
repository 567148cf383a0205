package com.zenrara.branches.presentation.data

import com.zenrara.branches.domain.model.BranchProduct
import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.LanguageHelper
import com.pridarex.kmmcommons.utils.UiMapper

/**
 * Maps a BranchProduct for list display. The description is always "-", isSelected is always
 * false, and similar products are mapped by this same mapper.
 */
class UiBranchProductListMapper : UiMapper<BranchProduct, UiBranchProductItem> {
    /**
     * Each product's branch is mapped in full, schedule included, so every item reads the clock
     * and the session language.
     */
    private val uiBranchMapper = UiBranchMapper()
    /**
     * similarProducts calls back into this method. The recursion stops only where a nested
     * similarProducts list is empty.
     */
    override fun mapToUI(domain: BranchProduct): UiBranchProductItem = UiBranchProductItem(
        productId = domain.integrationId,
        productName = LanguageHelper.getLocalizedValue(
            englishValue = domain.nameEnglish,
            arabicValue = domain.nameArabic
        ),
        nameAr = domain.nameArabic,
        nameEn = domain.nameEnglish,
        branch = uiBranchMapper.mapToUI(domain = domain.branch),
        category = UiBranchCategoryItem(
            id = domain.category.id,
            name = LanguageHelper.getLocalizedValue(
                englishValue = domain.category.categoryNameEnglish,
                arabicValue = domain.category.categoryNameArabic
            ),
            isLoading = false,
            subcategories = listOf(),
            subSubcategories = listOf()
        ),
        description = "-",
        price = CurrencyHelper.formatPrice(domain.productPrice),
        quantity = domain.quantity,
        maxQuantity = domain.maxQuantity,
        soldOut = domain.soldOut,
        status = domain.status,
        isFavorite = domain.isFavorite,
        shareUrl = domain.shareUrl,
        mainImage = domain.imageUrl,
        images = domain.images,
        showFavorite = domain.showFavorite,
        similarProducts = domain.similarProducts.map { mapToUI(it) },
        productVariants = domain.productVariants.map {
            // Fields suffixed Ar receive LanguageHelper's choice between the English and Arabic
            // values, so they hold English text when that is the app language. Prices, including
            // the discount's original price, go through CurrencyHelper.formatPrice.
            UiBranchProductItem.UiProductVariant(
                integrationId = it.integrationId,
                nameAr = LanguageHelper.getLocalizedValue(
                    englishValue = it.nameEnglish,
                    arabicValue = it.nameArabic
                ),
                descriptionAr = LanguageHelper.getLocalizedValue(
                    englishValue = it.descriptionEnglish,
                    arabicValue = it.descriptionArabic
                ),
                productPrice = CurrencyHelper.formatPrice(it.productPrice),
                quantity = it.quantity,
                maxQuantity = it.maxQuantity,
                soldOut = it.soldOut,
                status = it.status,
                images = it.images,
                selectedVariantOptions = it.selectedVariantOptions.map { item ->
                    UiBranchProductItem.UiProductVariant.UiSelectedVariantOption(
                        integrationId = item.integrationId,
                        variantOptionId = item.variantOptionId,
                        variantOptionNameAr = LanguageHelper.getLocalizedValue(
                            englishValue = item.variantOptionNameEnglish,
                            arabicValue = item.variantOptionNameArabic
                        ),
                        variantOptionValueId = item.variantOptionValueId,
                        variantOptionValueNameAr = LanguageHelper.getLocalizedValue(
                            englishValue = item.variantOptionValueNameEnglish,
                            arabicValue = item.variantOptionValueNameArabic
                        )
                    )
                },
                isDiscount = it.discount.isDiscount,
                discountLabelAr = LanguageHelper.getLocalizedValue(
                    englishValue = it.discount.discountLabelEnglish,
                    arabicValue = it.discount.discountLabelArabic
                ),
                discountTextAr = LanguageHelper.getLocalizedValue(
                    englishValue = it.discount.discountTextEnglish,
                    arabicValue = it.discount.discountTextArabic
                ),
                originalPrice = CurrencyHelper.formatPrice(it.discount.originalPrice)
            )
        },
        productVariantOptions = domain.variantOptions.map {
            // Options and their values keep the order of the domain lists. Their names are
            // localized the same way as the variants.
            UiBranchProductItem.UiVariantOption(
                integrationId = it.integrationId,
                optionNameAr = LanguageHelper.getLocalizedValue(
                    englishValue = it.nameEnglish,
                    arabicValue = it.nameArabic
                ),
                values = it.variantOptionValues.map {
                    // Here `it` is the option value, shadowing the outer option, so every field
                    // comes from the value.
                    UiBranchProductItem.UiVariantOption.UiVariantOptionValue(
                        integrationId = it.integrationId,
                        nameAr = LanguageHelper.getLocalizedValue(
                            englishValue = it.nameEnglish,
                            arabicValue = it.nameArabic
                        ),
                        isAvailable = it.isAvailable,
                        isSelectable = it.isSelectable,
                        isSelected = it.isSelected
                    )
                }
            )
        },
        isDiscount = domain.discount.isDiscount,
        discountLabelAr = LanguageHelper.getLocalizedValue(
            englishValue = domain.discount.discountLabelEnglish,
            arabicValue = domain.discount.discountLabelArabic
        ),
        discountTextAr = LanguageHelper.getLocalizedValue(
            englishValue = domain.discount.discountTextEnglish,
            arabicValue = domain.discount.discountTextArabic
        ),
        originalPrice = CurrencyHelper.formatPrice(domain.discount.originalPrice),
        isSelected = false,
        productType = domain.productType
    )
}
