/*
 * Turns a BranchProduct into the UiBranchProductItem for a single product's detail. The field
 * mapping matches UiBranchProductListMapper except in two places: the description is the localized
 * English/Arabic text, and similar products are handed to UiBranchProductListMapper. The top
 * product therefore shows its real description, while each similar product, and anything nested
 * under it, gets the list form with description "-". Branch mapping goes through a separate
 * UiBranchMapper, and every price goes through CurrencyHelper.
 */
package com.zenrara.branches.presentation.data

import com.zenrara.branches.domain.model.BranchProduct
import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.LanguageHelper
import com.pridarex.kmmcommons.utils.UiMapper

class UiBranchProductMapper : UiMapper<BranchProduct, UiBranchProductItem> {
    /**
     * Maps only the top product's branch.
     */
    private val uiBranchMapper = UiBranchMapper()
    /**
     * Maps similar products in list form. It carries its own UiBranchMapper, and so its own lazy
     * session, separate from the one above.
     */
    private val uiProductListMapper = UiBranchProductListMapper()
    /**
     * Builds a fresh category with only its id and localized name; it is unselected, has no
     * subcategories and carries null products. Both raw names are kept next to the localized one,
     * and isWishlistLoading always starts false. A change to the shared top-level field mapping
     * has to be made here and in UiBranchProductListMapper alike, since neither calls the other
     * for those fields.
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
        description = LanguageHelper.getLocalizedValue(
            english = domain.descriptionEnglish,
            arabic = domain.descriptionArabic
        ),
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
        similarProducts = domain.similarProducts.map { similarProduct -> uiProductListMapper.mapToUI(similarProduct) },
        productVariants = domain.productVariants.map {
            // Variants map one to one, with localized name, description, option labels and
            // discount texts. Prices, including the original price before discount, go through
            // CurrencyHelper, while quantities, stock flags, status and images pass through
            // unchanged.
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
                selectedVariantOptions = it.selectedVariantOptions.map { selectedVariantOption ->
                    UiBranchProductItem.UiProductVariant.UiSelectedVariantOption(
                        integrationId = selectedVariantOption.integrationId,
                        variantOptionId = selectedVariantOption.variantOptionId,
                        variantOptionName = LanguageHelper.getLocalizedValue(
                            english = selectedVariantOption.variantOptionNameEnglish,
                            arabic = selectedVariantOption.variantOptionNameArabic
                        ),
                        variantOptionValueId = selectedVariantOption.variantOptionValueId,
                        variantOptionValueName = LanguageHelper.getLocalizedValue(
                            english = selectedVariantOption.variantOptionValueNameEnglish,
                            arabic = selectedVariantOption.variantOptionValueNameArabic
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
            // Option groups keep their ids and their availability, selectability and selection
            // flags as given; only names are localized.
            UiBranchProductItem.UiVariantOption(
                integrationId = it.integrationId,
                name = LanguageHelper.getLocalizedValue(
                    english = it.nameEnglish,
                    arabic = it.nameArabic
                ),
                variantOptionValues = it.variantOptionValues.map {
                    // Here it is the option value, shadowing the enclosing option's it, so the
                    // fields read are the value's.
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
