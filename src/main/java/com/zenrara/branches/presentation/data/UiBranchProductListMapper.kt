/*
 * Turns a BranchProduct into the UiBranchProductItem shown in product lists, resolving every
 * English/Arabic pair through LanguageHelper and every price through CurrencyHelper. The product's
 * branch is handed to a UiBranchMapper. Similar products are mapped by recursing into this same
 * mapToUI, so each nested product, its branch and its own similar products are converted the same
 * way. Variants and variant options are rebuilt level by level, keeping ids and availability flags
 * untouched and localizing only names, descriptions and discount texts.
 */
package com.zenrara.branches.presentation.data

import com.zenrara.branches.domain.model.BranchProduct
import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.LanguageHelper
import com.pridarex.kmmcommons.utils.UiMapper

/**
 * Unlike UiBranchProductMapper, this mapper sets description to "-" and maps similar products with
 * itself.
 */
class UiBranchProductListMapper : UiMapper<BranchProduct, UiBranchProductItem> {
    /**
     * Owns its own UiBranchMapper, and so its own lazily created session.
     */
    private val uiBranchMapper = UiBranchMapper()
    /**
     * The category is rebuilt with only its id and localized name; it is never selected, has no
     * subcategories and carries null products. Both raw names stay next to the localized one, and
     * isWishlistLoading always starts false. Recursion over similarProducts ends only where a
     * nested list is empty, so its depth follows the data.
     */
    override fun mapToUI(domain: BranchProduct): UiBranchProductItem = UiBranchProductItem(
        integrationId = domain.integrationId,
        name = LanguageHelper.getLocalizedValue(
            english = domain.nameEnglish,
            arabic = domain.nameArabic
        ),
        nameArabic = domain.nameArabic,
        nameEnglish = domain.nameEnglish,
        branch = uiBranchMapper.mapToUI(domain = domain.branch),
        category = UiBranchCategoryItem(
            id = domain.category.id,
            name = LanguageHelper.getLocalizedValue(
                english = domain.category.categoryNameEnglish,
                arabic = domain.category.categoryNameArabic
            ),
            isSelected = false,
            subCategories = listOf(),
            products = null
        ),
        description = "-",
        productPrice = CurrencyHelper.formatPrice(domain.productPrice),
        quantity = domain.quantity,
        maxQuantity = domain.maxQuantity,
        soldOut = domain.soldOut,
        status = domain.status,
        isFavorite = domain.isFavorite,
        shareUrl = domain.shareUrl,
        imageUrl = domain.imageUrl,
        images = domain.images,
        showFavorite = domain.showFavorite,
        similarProducts = domain.similarProducts.map { mapToUI(it) },
        productVariants = domain.productVariants.map {
            // Each variant carries its own price, stock limits, discount and the option values
            // that select it. Each discount label and text picks its English or Arabic side
            // independently, and the original price is formatted like the current one.
            UiBranchProductItem.UiProductVariant(
                integrationId = it.integrationId,
                name = LanguageHelper.getLocalizedValue(
                    english = it.nameEnglish,
                    arabic = it.nameArabic
                ),
                description = LanguageHelper.getLocalizedValue(
                    english = it.descriptionEnglish,
                    arabic = it.descriptionArabic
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
                        variantOptionName = LanguageHelper.getLocalizedValue(
                            english = item.variantOptionNameEnglish,
                            arabic = item.variantOptionNameArabic
                        ),
                        variantOptionValueId = item.variantOptionValueId,
                        variantOptionValueName = LanguageHelper.getLocalizedValue(
                            english = item.variantOptionValueNameEnglish,
                            arabic = item.variantOptionValueNameArabic
                        )
                    )
                },
                isDiscount = it.discount.isDiscount,
                discountLabel = LanguageHelper.getLocalizedValue(
                    english = it.discount.discountLabelEnglish,
                    arabic = it.discount.discountLabelArabic
                ),
                discountText = LanguageHelper.getLocalizedValue(
                    english = it.discount.discountTextEnglish,
                    arabic = it.discount.discountTextArabic
                ),
                originalPrice = CurrencyHelper.formatPrice(it.discount.originalPrice)
            )
        },
        variantOptions = domain.variantOptions.map {
            // Option groups and their values keep integration ids and availability, selectability
            // and selection flags as given; only names are localized.
            UiBranchProductItem.UiVariantOption(
                integrationId = it.integrationId,
                name = LanguageHelper.getLocalizedValue(
                    english = it.nameEnglish,
                    arabic = it.nameArabic
                ),
                variantOptionValues = it.variantOptionValues.map {
                    // Here it is the option value, shadowing the enclosing option's it.
                    UiBranchProductItem.UiVariantOption.UiVariantOptionValue(
                        integrationId = it.integrationId,
                        name = LanguageHelper.getLocalizedValue(
                            english = it.nameEnglish,
                            arabic = it.nameArabic
                        ),
                        isAvailable = it.isAvailable,
                        isSelectable = it.isSelectable,
                        isSelected = it.isSelected
                    )
                }
            )
        },
        isDiscount = domain.discount.isDiscount,
        discountLabel = LanguageHelper.getLocalizedValue(
            english = domain.discount.discountLabelEnglish,
            arabic = domain.discount.discountLabelArabic
        ),
        discountText = LanguageHelper.getLocalizedValue(
            english = domain.discount.discountTextEnglish,
            arabic = domain.discount.discountTextArabic
        ),
        originalPrice = CurrencyHelper.formatPrice(domain.discount.originalPrice),
        isWishlistLoading = false,
        productType = domain.productType
    )
}
