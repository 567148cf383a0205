/*
 * Converts one product response DTO into a domain BranchProduct, filling each absent field with a
 * fixed default rather than failing. The constructor's branchId and storeName serve only as
 * fallbacks when the DTO carries no branch or store data. Besides copying fields, it builds a
 * reduced Branch and BranchCategory, asks the wishlist repository whether the item is a favorite,
 * and turns status, discount and product type codes into enums. A missing integrationId is the one
 * case that aborts mapping with an exception.
 */
package com.zenrara.cart.domain.mapper

import com.zenrara.cart.data.remote.dto.getProductsByIds.response.ProductResponseDto
import com.zenrara.cart.domain.model.Branch
import com.zenrara.cart.domain.model.BranchCategory
import com.zenrara.cart.domain.model.BranchProduct
import com.zenrara.cart.domain.model.ProductType
import com.zenrara.core.utilities.discountFormatter
import com.zenrara.core.utilities.ImageHelper
import com.zenrara.wishlist.data.repository.WishlistRepositoryImpl
import com.pridarex.kmmcommons.utils.ApiMapper

class ProductMapper(
    private val branchId: Long?,
    private val storeName: String?
) : ApiMapper<ProductResponseDto, BranchProduct> {
    override fun mapToDomain(apiDTO: ProductResponseDto): BranchProduct {
        // integrationId is the only required field, so a null here stops the mapping instead of
        // yielding a product without an identity.
        val integrationId = apiDTO.integrationId ?: throw Exception("integrationId cannot be null")
        val englishName = apiDTO.englishName ?: "-"
        val arabicName = apiDTO.arabicName ?: "-"
        val englishDescription = apiDTO.englishDescription ?: "-"
        val arabicDescription = apiDTO.arabicDescription ?: "-"
        // The branch id is taken from the nested branch object first, then the flat branchId, then
        // the constructor value. For example, a null branch with branchId 7 gives 7. It stays null
        // only when all three are null.
        val intBranchId = apiDTO.branch?.id ?: apiDTO.branchId ?: branchId

        // Create simplified Branch from available data
        val branch =
            Branch(
                -2147483648L,
                apiDTO.store?.name ?: storeName ?: "-",
                intBranchId ?: -2147483648L,
                apiDTO.branch?.name ?: "-",
                5.0, // Default rating
                0, // Default review count
                ImageHelper().getImageUrl(apiDTO.store?.logoUrl, ImageHelper.ImageSize.STORE),
                apiDTO.branch?.isOpen ?: false,
                apiDTO.branch?.isExpress ?: false,
                Double.MIN_VALUE,
                false,
                "",
                "-",
                listOf(),
                listOf(),
                listOf(),
                null,
                false,
                Double.MIN_VALUE,
                false,
                listOf()
            )
        val category = BranchCategory(apiDTO.industry?.id ?: -2147483648L,
            apiDTO.industry?.englishName ?: "-",
            apiDTO.industry?.arabicName ?: "-",
            listOf(),
            listOf())
        // The favorite lookup uses 0 when no branch id was found, and a new repository instance is
        // created for each mapped product.
        val isFav = WishlistRepositoryImpl().isItemFavorite(integrationId, intBranchId ?: 0L)
        val shareUrl = apiDTO.shareUrl ?: ""
        val price = apiDTO.price ?: -2147483648.0
        val quantity = apiDTO.quantity ?: 0
        val maxQuantity = apiDTO.maxQuantity ?: 10
        val soldOut = apiDTO.isSoldOut ?: false
        // A null or unknown status code maps to APPROVED, the same as code 2.
        val status = when (apiDTO.status) {
            1 -> BranchProduct.ProductStatus.PENDING
            2 -> BranchProduct.ProductStatus.APPROVED
            3 -> BranchProduct.ProductStatus.REJECTED
            else -> BranchProduct.ProductStatus.APPROVED
        }
        // A null or empty image name gives an empty string without calling ImageHelper.
        val image =
            if (!apiDTO.defaultImage.isNullOrEmpty()) ImageHelper().getImageUrl(apiDTO.defaultImage, ImageHelper.ImageSize.PRODUCT_MEDIUM) else ""
        // Discount type code 2 means percentage, and any other code, including a null discount, is
        // treated as fixed. Both formatted strings come from the same value and differ only in the
        // last flag passed to discountFormatter.
        val discount = BranchProduct.Discount(
            apiDTO.isHaveValidDiscount ?: false,
            if (apiDTO.discount?.discountType == 2) BranchProduct.Discount.DiscountType.PERCENTAGE else BranchProduct.Discount.DiscountType.FIXED,
            discountFormatter(apiDTO.discount?.discountType == 2, apiDTO.discount?.discountValue, true),
            discountFormatter(apiDTO.discount?.discountType == 2, apiDTO.discount?.discountValue, false),
            apiDTO.discount?.englishName?:"-",
            apiDTO.discount?.arabicName?:"-",
            apiDTO.originalPrice ?: Double.MIN_VALUE
        )
        return BranchProduct(
            integrationId,
            englishName,
            arabicName,
            englishDescription,
            arabicDescription,
            branch,
            category,
            true,
            isFav,
            shareUrl,
            price,
            quantity,
            maxQuantity,
            soldOut,
            status,
            image,
            listOf(),
            mutableListOf(),
            listOf(),
            listOf(),
            discount=discount,
            productType = ProductType.entries.firstOrNull {
                // The product type is matched by identifier, and a null or unmatched code falls
                // back to PHYSICAL.
                it.identifier==apiDTO.productType
            }?: ProductType.PHYSICAL
        )
    }
}
