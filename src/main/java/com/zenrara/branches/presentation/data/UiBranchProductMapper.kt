package com.zenrara.branches.presentation.data

import com.zenrara.branches.domain.model.BranchProduct
import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.LanguageHelper
import com.pridarex.kmmcommons.utils.UiMapper

/**
 * Maps a BranchProduct for the detail view. Unlike the list mapper, the description is localized
 * from the English and Arabic texts. isSelected is always false.
 */
class UiBranchProductMapper : UiMapper<BranchProduct, UiBranchProductItem> {
    /**
     * This instance is separate from the one inside the list mapper, so branches of similar
     * products are mapped by another UiBranchMapper.
     */
    private val uiBranchMapper = UiBranchMapper()
    /**
     * Similar products go through the list mapper. They therefore get "-" as description, and any
     * deeper similar products are nested by that mapper's own recursion.
     */
    private val uiProductListMapper = UiBranchProductListMapper()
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
        description = LanguageHelper.getLocalizedValue(
            englishValue = domain.descriptionEnglish,
            arabicValue = domain.descriptionArabic
        ),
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
        similarProducts = domain.similarProducts.map { it2 -> uiProductListMapper.mapToUI(it2) },
        productVariants = domain.productVariants.map {
            // Fields suffixed Ar take LanguageHelper's choice between the English and Arabic
            // values, not always the Arabic text.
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
                selectedVariantOptions = it.selectedVariantOptions.map { item2 ->
                    UiBranchProductItem.UiProductVariant.UiSelectedVariantOption(
                        integrationId = item2.integrationId,
                        variantOptionId = item2.variantOptionId,
                        variantOptionNameAr = LanguageHelper.getLocalizedValue(
                            englishValue = item2.variantOptionNameEnglish,
                            arabicValue = item2.variantOptionNameArabic
                        ),
                        variantOptionValueId = item2.variantOptionValueId,
                        variantOptionValueNameAr = LanguageHelper.getLocalizedValue(
                            englishValue = item2.variantOptionValueNameEnglish,
                            arabicValue = item2.variantOptionValueNameArabic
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
            // Options and values keep the order of the domain lists.
            UiBranchProductItem.UiVariantOption(
                integrationId = it.integrationId,
                optionNameAr = LanguageHelper.getLocalizedValue(
                    englishValue = it.nameEnglish,
                    arabicValue = it.nameArabic
                ),
                values = it.variantOptionValues.map {
                    // Here `it` is the option value, shadowing the outer option.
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
