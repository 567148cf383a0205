package com.zenrara.branches.domain.mapper

import com.zenrara.branches.data.remote.dto.getBranchProducts.response.BranchProductResponseDto
import com.zenrara.branches.domain.model.Branch
import com.zenrara.branches.domain.model.BranchCategory
import com.zenrara.branches.domain.model.BranchProduct
import com.zenrara.branches.domain.model.ProductType
import com.zenrara.core.utilities.discountFormatter
import com.zenrara.core.utilities.ImageHelper
import com.zenrara.wishlist.data.repository.WishlistRepositoryImpl
import com.pridarex.kmmcommons.utils.ApiMapper

/**
 * branchId is the last fallback for the product's branch id. It lets responses that carry no
 * branch id still map. Similar products reuse this mapper, so they share the same fallback.
 */
class BranchProductMapper(private val branchId: Long? = null) :
    ApiMapper<BranchProductResponseDto, BranchProduct> {

    /**
     * Throws when integrationId is missing, or when no branch id comes from the nested branch, the
     * top-level branchId or the constructor. Other missing text fields become "-", a missing price
     * becomes Int.MIN_VALUE as a double (-2147483648.0), and a missing maxQuantity becomes 10.
     */
    override fun mapToDomain(apiDTO: BranchProductResponseDto): BranchProduct {
        // The favorite flag comes from the wishlist lookup with the nested branch id, then the
        // constructor branchId, then 0L. It does not use the top-level branchId the way the branch
        // field does.
        return BranchProduct(
            id = apiDTO.integrationId ?: throw Exception("integrationId cannot be null"),
            englishName = apiDTO.englishName ?: "-",
            arabicName = apiDTO.arabicName ?: "-",
            englishDescription = apiDTO.englishDescription ?: "-",
            arabicDescription = apiDTO.arabicDescription ?: "-",
            branch = Branch.empty().copy(
                merchantName = apiDTO.store?.name ?: "-",
                branchId = apiDTO.branch?.id ?: apiDTO.branchId ?: branchId
                ?: throw Exception("Branch Id cannot be null"),
                branchName = apiDTO.branch?.name ?: "-",
                storeImage = ImageHelper().getImageUrl(
                    apiDTO.store?.logoUrl, ImageHelper.ImageSize.STORE
                ),
                isOpen = apiDTO.branch?.isOpen ?: false,
                isExpress = apiDTO.branch?.isExpress ?: false,
                acceptsBuyNowPayLater = apiDTO.branch?.acceptsBuyNowPayLater ?: false
            ),
            category = BranchCategory.empty().copy(
                id = apiDTO.industry?.id ?: Int.MIN_VALUE.toLong(),
                englishName = apiDTO.industry?.englishName ?: "-",
                arabicName = apiDTO.industry?.arabicName ?: "-",
            ),
            isAvailable = true,
            isFavorite = WishlistRepositoryImpl().isItemFavorite(
                apiDTO.integrationId, apiDTO.branch?.id ?: branchId ?: 0L
            ),
            shareUrl = apiDTO.shareUrl ?: "",
            price = apiDTO.price ?: Int.MIN_VALUE.toDouble(),
            quantity = apiDTO.quantity ?: 0,
            maxQuantity = apiDTO.maxQuantity ?: 10,
            isSoldOut = apiDTO.isSoldOut ?: false,
            // Status codes: 1 pending, 2 approved, 3 rejected; anything else counts as approved
            status = when (apiDTO.status) {
                1 -> BranchProduct.ProductStatus.PENDING
                2 -> BranchProduct.ProductStatus.APPROVED
                3 -> BranchProduct.ProductStatus.REJECTED
                else -> BranchProduct.ProductStatus.APPROVED
            },
            imageUrl = if (apiDTO.defaultImage.isNullOrEmpty().not()) {
                // defaultImage wins when it is non-empty. Otherwise the first gallery image is
                // used, and with neither the URL is an empty string. This thumbnail uses the
                // medium size while the gallery below uses large.
                ImageHelper().getImageUrl(
                    apiDTO.defaultImage, ImageHelper.ImageSize.PRODUCT_MEDIUM
                )
            } else if (!apiDTO.images?.firstOrNull()?.url.isNullOrEmpty()) {
                ImageHelper().getImageUrl(
                    apiDTO.images?.firstOrNull()?.url, ImageHelper.ImageSize.PRODUCT_MEDIUM
                )
            } else {
                ""
            },
            productImages = apiDTO.images?.map {
                // Every gallery image is sized large, and a missing id becomes "-". A null image
                // list maps to an empty list.
                BranchProduct.Image(
                    imageUrl = ImageHelper().getImageUrl(
                        it.url, ImageHelper.ImageSize.PRODUCT_LARGE
                    ), id = it.integrationId ?: "-"
                )
            } ?: listOf(),
            similarProducts = apiDTO.similarProducts?.map(::mapToDomain) ?: listOf(),
            productVariants = apiDTO.variants?.map {
                // Each variant takes its names, descriptions, quantity, maxQuantity and status
                // from the parent product. Only price, sold-out state, images, selected options
                // and discount come from the variant itself.
                BranchProduct.ProductVariant(
                    id = it.integrationId ?: "-",
                    englishName = apiDTO.englishName ?: "-",
                    arabicName = apiDTO.arabicName ?: "-",
                    englishDescription = apiDTO.englishDescription ?: "-",
                    arabicDescription = apiDTO.arabicDescription ?: "-",
                    price = it.price ?: Int.MIN_VALUE.toDouble(),
                    quantity = apiDTO.quantity ?: 0,
                    maxQuantity = apiDTO.maxQuantity ?: 10,
                    isSoldOut = it.isSoldOut ?: false,
                    status = when (apiDTO.status) {
                        // Same status mapping as the parent, and it reads the parent's status
                        // code.
                        1 -> BranchProduct.ProductStatus.PENDING
                        2 -> BranchProduct.ProductStatus.APPROVED
                        3 -> BranchProduct.ProductStatus.REJECTED
                        else -> BranchProduct.ProductStatus.APPROVED
                    },
                    images = it.images?.map { image ->
                        BranchProduct.Image(
                            imageUrl = ImageHelper().getImageUrl(
                                image.url, ImageHelper.ImageSize.PRODUCT_LARGE
                            ), id = image.integrationId ?: "-"
                        )
                    } ?: listOf(),
                    selectedVariantOptions = it.selectedVariantOptions?.map { option ->
                        BranchProduct.ProductVariant.SelectedVariantOption(
                            id = option.integrationId ?: "-",
                            variantOptionId = option.variantOptionId ?: "-",
                            variantOptionEnglishName = option.variantOptionEnglishName ?: "-",
                            variantOptionArabicName = option.variantOptionArabicName ?: "-",
                            variantOptionValueId = option.variantOptionValueId ?: "-",
                            variantOptionValueEnglishName = option.variantOptionValueEnglishName
                                ?: "-",
                            variantOptionValueArabicName = option.variantOptionValueArabicName
                                ?: "-"
                        )
                    } ?: listOf(),
                    discount = BranchProduct.Discount(
                        isActive = it.isHaveValidDiscount ?: false,
                        discountType = if (it.discount?.discountType == 2) {
                            // Discount type 2 means percentage. Any other value, null included, is
                            // treated as fixed.
                            BranchProduct.Discount.DiscountType.PERCENTAGE
                        } else BranchProduct.Discount.DiscountType.FIXED,
                        discountValue = discountFormatter(
                            apiDTO.discount?.discountType == 2,
                            apiDTO.discount?.discountValue,
                            true
                        ),
                        dummyPrice = discountFormatter(
                            apiDTO.discount?.discountType == 2,
                            apiDTO.discount?.discountValue,
                            false
                        ),
                        englishName = it.discount?.englishName ?: "-",
                        arabicName = it.discount?.arabicName ?: "-",
                        integrationId = it.originalPrice ?: Double.MIN_VALUE,
                    )
                )
            } ?: listOf(),
            productVariantsOptions = apiDTO.variantOptions?.map { variantOption ->
                BranchProduct.VariantOption(
                    id = variantOption.integrationId ?: "-",
                    englishName = variantOption.englishName ?: "-",
                    arabicName = variantOption.arabicName ?: "-",
                    // A value is activated when any variant of the product selects it
                    variantOptionValues = variantOption.variantOptionValues?.map { variantOptionValue ->
                        BranchProduct.VariantOption.VariantOptionValue(
                            id = variantOptionValue.integrationId ?: "-",
                            englishName = variantOptionValue.englishName ?: "-",
                            arabicName = variantOptionValue.arabicName ?: "-",
                            isActivated = apiDTO.variants?.firstOrNull {
                                // Matching compares a selected option's variantOptionValueId with
                                // this value's integrationId. A null variants list leaves the flag
                                // false.
                                it.selectedVariantOptions?.firstOrNull { selectedOption ->
                                    selectedOption.variantOptionValueId == variantOptionValue.integrationId
                                } != null
                            } != null,
                            isMain = apiDTO.variants?.firstOrNull {
                                it.selectedVariantOptions?.firstOrNull { selectedOption ->
                                    selectedOption.variantOptionValueId == variantOptionValue.integrationId
                                } != null
                            } != null,
                            isAvailable = false
                        )
                    }?.filter { it.isAvailable } ?: listOf(),

                    )
            }?.filter { it.variantOptionValues.isNotEmpty() } ?: listOf(),
            discount = BranchProduct.Discount.empty().copy(
                isActive = apiDTO.isHaveValidDiscount ?: false,
                discountType = if (apiDTO.discount?.discountType == 2) {
                    // Discount type 2 means percentage. Any other value, null included, is treated
                    // as fixed; discountFormatter receives the same flag so the value and the
                    // price text agree.
                    BranchProduct.Discount.DiscountType.PERCENTAGE
                } else BranchProduct.Discount.DiscountType.FIXED,
                discountValue = discountFormatter(
                    apiDTO.discount?.discountType == 2,
                    apiDTO.discount?.discountValue,
                    true
                ),
                dummyPrice = discountFormatter(
                    apiDTO.discount?.discountType == 2,
                    apiDTO.discount?.discountValue,
                    false
                ),
                englishName = apiDTO.discount?.englishName ?: "-",
                arabicName = apiDTO.discount?.arabicName ?: "-",
                integrationId = apiDTO.originalPrice ?: Double.MIN_VALUE
            ),
            productType = ProductType.entries.firstOrNull { productType -> productType.identifier == apiDTO.productType }
                ?: ProductType.PHYSICAL
        )
    }
}
