/*
 * Converts a product response DTO into a BranchProduct domain model. Absent fields become
 * placeholders such as "-", empty lists or sentinel numbers, so the result is fully populated. The
 * branch id and store name passed to the constructor act as fallbacks when the response lacks
 * them. Each call also queries the wishlist repository to set the favorite flag. A null
 * integrationId is the only case that aborts mapping.
 */
package com.zenrara.branches.domain.mapper

import com.zenrara.branches.data.remote.dto.getProductsByIds.response.ProductResponseDto
import com.zenrara.branches.domain.model.Branch
import com.zenrara.branches.domain.model.BranchCategory
import com.zenrara.branches.domain.model.BranchProduct
import com.zenrara.branches.domain.model.ProductType
import com.zenrara.core.utilities.ImageHelper
import com.zenrara.core.utilities.ImageHelper.ImageSize
import com.zenrara.core.utilities.discountFormatter
import com.zenrara.wishlist.data.repository.WishlistRepositoryImpl
import com.pridarex.kmmcommons.utils.ApiMapper

/**
 * Constructor values are used only as last resorts: the DTO's store name wins over storeName, and
 * the branch id resolves as DTO branch id, then DTO branchId, then this branchId.
 */
class ProductMapper(
    private val branchId: Long?,
    private val storeName: String?,
) : ApiMapper<ProductResponseDto, BranchProduct> {

    /**
     * Throws Exception when integrationId is null. The branch id falls back to Int.MIN_VALUE for
     * the Branch but to 0 for the favorite lookup, so a product with no id anywhere is checked
     * against branch 0. Rating is always 5.0 with zero ratings, whatever the response holds.
     */
    override fun mapToDomain(apiDTO: ProductResponseDto): BranchProduct {
        // Discount type code 2 gives PERCENTAGE; any other value, including a null discount, gives
        // FIXED. originalPrice defaults to Double.MIN_VALUE, the smallest positive double, not a
        // negative number. productType falls back to PHYSICAL when no entry's identifier matches.
        return BranchProduct(
            integrationId = apiDTO.integrationId ?: throw Exception("integrationId cannot be null"),
            nameEnglish = apiDTO.englishName ?: "-",
            nameArabic = apiDTO.arabicName ?: "-",
            descriptionEnglish = apiDTO.englishDescription ?: "-",
            descriptionArabic = apiDTO.arabicDescription ?: "-",
            branch = Branch.empty().copy(
                storeName = apiDTO.store?.name ?: storeName ?: "-",
                branchId = apiDTO.branch?.id ?: apiDTO.branchId ?: branchId ?: Int.MIN_VALUE.toLong(),
                branchName = apiDTO.branch?.name ?: "-",
                rating = 5.0,
                numberOfRatings = 0,
                imageUrl =  ImageHelper().getImageUrl(apiDTO.store?.logoUrl, ImageSize.STORE),
                isOpen = apiDTO.branch?.isOpen ?: false,
                isExpress = apiDTO.branch?.isExpress ?: false,
            ),
            category = BranchCategory(
                id = apiDTO.industry?.id ?: Int.MIN_VALUE.toLong(),
                categoryNameEnglish = apiDTO.industry?.englishName ?: "-",
                categoryNameArabic =  apiDTO.industry?.arabicName ?:"-",
                subCategories = emptyList(),
                products = emptyList()
            ),
            showFavorite = true,
            isFavorite = WishlistRepositoryImpl().isItemFavorite(
                apiDTO.integrationId,
                apiDTO.branch?.id ?: apiDTO.branchId ?: branchId ?: 0
            ),
            shareUrl = apiDTO.shareUrl ?: "",
            productPrice = apiDTO.price ?: Int.MIN_VALUE.toDouble(),
            quantity = apiDTO.quantity ?: 0,
            maxQuantity = apiDTO.maxQuantity ?: 10,
            soldOut = apiDTO.isSoldOut ?: false,
            status = when (apiDTO.status) {
                // Only codes 1 to 3 map directly; any other value, null included, becomes
                // APPROVED, so status 4 yields APPROVED.
                1 -> BranchProduct.ProductStatus.PENDING
                2 -> BranchProduct.ProductStatus.APPROVED
                3 -> BranchProduct.ProductStatus.REJECTED
                else -> BranchProduct.ProductStatus.APPROVED
            },
            imageUrl = if(apiDTO.defaultImage.isNullOrEmpty()) "" else ImageHelper().getImageUrl(apiDTO.defaultImage, ImageSize.PRODUCT_MEDIUM),
            images = emptyList(),
            similarProducts = emptyList(),
            productVariants = emptyList(),
            variantOptions = emptyList(),
            discount = BranchProduct.Discount(
                isDiscount = apiDTO.isHaveValidDiscount ?: false,
                discountType = if (apiDTO.discount?.discountType == 2) BranchProduct.Discount.DiscountType.PERCENTAGE else BranchProduct.Discount.DiscountType.FIXED,
                discountLabelEnglish = discountFormatter(
                    isPercentageDiscount = apiDTO.discount?.discountType == 2,
                    discount = apiDTO.discount?.discountValue,
                    isEnglish = true
                ),
                discountLabelArabic = discountFormatter(
                    isPercentageDiscount = apiDTO.discount?.discountType == 2,
                    discount = apiDTO.discount?.discountValue,
                    isEnglish = false
                ),
                discountTextEnglish = apiDTO.discount?.englishName ?: "-",
                discountTextArabic = apiDTO.discount?.arabicName ?: "-",
                originalPrice = apiDTO.originalPrice ?: Double.MIN_VALUE
            ),
            productType = ProductType.entries.firstOrNull { it.identifier == apiDTO.productType }
                ?: ProductType.PHYSICAL
        )
    }
}
