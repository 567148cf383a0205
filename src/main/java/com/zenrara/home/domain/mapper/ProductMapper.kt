/*
 * Converts a product response DTO from the CMS sections API into the domain Product through the
 * ApiMapper contract's mapToDomain. Missing text fields fall back to "-", missing numbers to
 * MIN_VALUE constants and missing flags to false. Name, description and store name are each
 * resolved by LanguageHelper from paired English and Arabic candidates. The image URL comes from
 * ImageHelper, the discount text from discountFormatter, and the favorite flag from the wishlist
 * repository.
 */
package com.zenrara.home.domain.mapper

import com.zenrara.core.utilities.ImageHelper
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.core.utilities.discountFormatter
import com.zenrara.home.data.remote.dto.cmsSections.response.ProductItemResponseDto
import com.zenrara.home.domain.model.Product
import com.zenrara.wishlist.data.repository.WishlistRepositoryImpl
import com.pridarex.kmmcommons.utils.ApiMapper

class ProductMapper : ApiMapper<ProductItemResponseDto, Product> {

    /**
     * Missing numeric fields use MIN_VALUE sentinels. Double.MIN_VALUE is the smallest positive
     * double, so a missing price, tax, commission or original price reads as a tiny positive
     * number. Missing Int and Long fields become the most negative values instead.
     */
    override fun mapToDomain(apiDTO: ProductItemResponseDto): Product {
        // Each language candidate tries its language-specific field first, then the shared field,
        // then "-". For example, a null englishDescription with description "Fresh" gives "Fresh"
        // as the English candidate.
        val description =
            LanguageHelper.getLocalizedValue(
                apiDTO.englishDescription ?: apiDTO.description ?: "-",
                apiDTO.arabicDescription ?: apiDTO.description ?: "-"
            )
        val name =
            LanguageHelper.getLocalizedValue(
                apiDTO.englishName ?: apiDTO.name ?: "-", apiDTO.arabicName ?: apiDTO.name ?: "-"
            )

        // The store name uses the same order as name and description: the language-specific field,
        // then the shared field, then "-".
        val storeName =
            LanguageHelper.getLocalizedValue(
                apiDTO.storeEnglishName ?: apiDTO.storeName ?: "-",
                apiDTO.storeArabicName ?: apiDTO.storeName ?: "-"
            )
        // Discount type 2 maps to percentage, and any other type or no discount maps to fixed.
        // showFavorite is always true. The wishlist lookup uses "" and 0 for missing ids, not the "-"
        // and MIN_VALUE fallbacks above.
        return Product(
            description,
            name,
            apiDTO.branchId ?: Long.MIN_VALUE,
            apiDTO.commissionValue ?: Double.MIN_VALUE,
            ImageHelper().getImageUrl(apiDTO.defaultImage, ImageHelper.ImageSize.PRODUCT_MEDIUM),
            apiDTO.integrationId ?: "-",
            apiDTO.isHidden ?: false,
            apiDTO.isProductLevelCommssion ?: false,
            apiDTO.isProductLevelTax ?: false,
            apiDTO.isSoldOut ?: false,
            apiDTO.price ?: Double.MIN_VALUE,
            apiDTO.productType ?: Int.MIN_VALUE,
            apiDTO.quantity ?: Int.MIN_VALUE,
            apiDTO.returnable ?: false,
            apiDTO.sku ?: "-",
            storeName,
            apiDTO.tax ?: Double.MIN_VALUE,
            apiDTO.taxType ?: Int.MIN_VALUE,
            Product.Discount(
                apiDTO.isHaveValidDiscount ?: false,
                if (apiDTO.discount?.discountType == 2)
                    Product.Discount.DiscountType.PERCENTAGE
                else
                    Product.Discount.DiscountType.FIXED,
                discountFormatter(
                    apiDTO.discount?.discountType == 2,
                    apiDTO.discount?.discountValue,
                    true
                ),
                discountFormatter(
                    apiDTO.discount?.discountType == 2,
                    apiDTO.discount?.discountValue,
                    false
                ),
                apiDTO.discount?.englishName ?: "-",
                apiDTO.discount?.arabicName ?: "-",
                apiDTO.originalPrice ?: Double.MIN_VALUE
            ),
            showFavorite = true,
            isFavorite = WishlistRepositoryImpl().isItemFavorite(
                apiDTO.integrationId ?: "",
                apiDTO.branchId ?: 0
            )
        )
    }
}
