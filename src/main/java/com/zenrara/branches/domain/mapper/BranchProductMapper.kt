/*
 * Builds one domain BranchProduct from a product response DTO. Missing text becomes "-", missing
 * numbers become fixed fallback values, and image paths are resolved through ImageHelper at medium
 * or large size. The only state is the optional branch id given at construction, which mapToDomain
 * falls back to when the response has no branch id of its own. Similar products go through the
 * same method, so they share that fallback. Variants, variant options and discounts are built from
 * nested lists, and mapping each product also asks the wishlist repository whether it is a
 * favorite.
 */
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
 * A null branchId, the default, means that a response lacking both branch.id and branchId makes
 * mapToDomain throw instead of returning a product.
 */
class BranchProductMapper(private val branchId: Long? = null) :
    ApiMapper<BranchProductResponseDto, BranchProduct> {

    /**
     * Throws a plain Exception when integrationId is null or when no branch id is found in
     * branch.id, branchId or the constructor value; a throw inside a similar product aborts the
     * whole mapping. The favorite lookup uses its own chain, branch.id then the constructor value
     * then 0L, and does not read apiDTO.branchId.
     */
    override fun mapToDomain(apiDTO: BranchProductResponseDto): BranchProduct {
        // Missing price and category id become Int.MIN_VALUE converted to Double or Long
        // (-2147483648). A missing originalPrice becomes Double.MIN_VALUE, the smallest positive
        // double rather than a negative number. A productType that matches no ProductType
        // identifier, or is null, falls back to PHYSICAL.
        return BranchProduct(
            integrationId = apiDTO.integrationId ?: throw Exception("integrationId cannot be null"),
            nameEnglish = apiDTO.englishName ?: "-",
            nameArabic = apiDTO.arabicName ?: "-",
            descriptionEnglish = apiDTO.englishDescription ?: "-",
            descriptionArabic = apiDTO.arabicDescription ?: "-",
            branch = Branch.empty().copy(
                storeName = apiDTO.store?.name ?: "-",
                branchId = apiDTO.branch?.id ?: apiDTO.branchId ?: branchId
                ?: throw Exception("Branch Id cannot be null"),
                branchName = apiDTO.branch?.name ?: "-",
                imageUrl = ImageHelper().getImageUrl(
                    apiDTO.store?.logoUrl, ImageHelper.ImageSize.STORE
                ),
                isOpen = apiDTO.branch?.isOpen ?: false,
                isExpress = apiDTO.branch?.isExpress ?: false,
                acceptsBuyNowPayLater = apiDTO.branch?.acceptsBuyNowPayLater ?: false
            ),
            category = BranchCategory.empty().copy(
                id = apiDTO.industry?.id ?: Int.MIN_VALUE.toLong(),
                categoryNameEnglish = apiDTO.industry?.englishName ?: "-",
                categoryNameArabic = apiDTO.industry?.arabicName ?: "-",
            ),
            showFavorite = true,
            isFavorite = WishlistRepositoryImpl().isItemFavorite(
                apiDTO.integrationId, apiDTO.branch?.id ?: branchId ?: 0L
            ),
            shareUrl = apiDTO.shareUrl ?: "",
            productPrice = apiDTO.price ?: Int.MIN_VALUE.toDouble(),
            quantity = apiDTO.quantity ?: 0,
            maxQuantity = apiDTO.maxQuantity ?: 10,
            soldOut = apiDTO.isSoldOut ?: false,
            // Status codes: 1 pending, 2 approved, 3 rejected; anything else counts as approved
            status = when (apiDTO.status) {
                // A null status also reaches the else branch, so a product with no status maps to
                // APPROVED.
                1 -> BranchProduct.ProductStatus.PENDING
                2 -> BranchProduct.ProductStatus.APPROVED
                3 -> BranchProduct.ProductStatus.REJECTED
                else -> BranchProduct.ProductStatus.APPROVED
            },
            imageUrl = if (apiDTO.defaultImage.isNullOrEmpty().not()) {
                // The non-empty defaultImage wins. Otherwise the first gallery image's url is
                // used, and if both are empty the result is "" without calling ImageHelper.
                // Example: defaultImage "" and images [a, b] give a at PRODUCT_MEDIUM.
                ImageHelper().getImageUrl(
                    apiDTO.defaultImage, ImageHelper.ImageSize.PRODUCT_MEDIUM
                )
            } else if (!apiDTO.images?.firstOrNull()?.url.isNullOrEmpty()) {
                // The same first gallery url also appears in the images list below, resolved there
                // at PRODUCT_LARGE.
                ImageHelper().getImageUrl(
                    apiDTO.images?.firstOrNull()?.url, ImageHelper.ImageSize.PRODUCT_MEDIUM
                )
            } else {
                ""
            },
            images = apiDTO.images?.map {
                // Gallery entries are not filtered, so an image with a null url is still passed to
                // ImageHelper and kept in the list.
                BranchProduct.Image(
                    url = ImageHelper().getImageUrl(
                        it.url, ImageHelper.ImageSize.PRODUCT_LARGE
                    ), integrationId = it.integrationId ?: "-"
                )
            } ?: listOf(),
            similarProducts = apiDTO.similarProducts?.map(::mapToDomain) ?: listOf(),
            productVariants = apiDTO.variants?.map {
                // Names, descriptions, quantity and maxQuantity are copied from the parent
                // product. Only integrationId, price, soldOut, images, selected options and
                // discount are read from the variant itself.
                BranchProduct.ProductVariant(
                    integrationId = it.integrationId ?: "-",
                    nameEnglish = apiDTO.englishName ?: "-",
                    nameArabic = apiDTO.arabicName ?: "-",
                    descriptionEnglish = apiDTO.englishDescription ?: "-",
                    descriptionArabic = apiDTO.arabicDescription ?: "-",
                    productPrice = it.price ?: Int.MIN_VALUE.toDouble(),
                    quantity = apiDTO.quantity ?: 0,
                    maxQuantity = apiDTO.maxQuantity ?: 10,
                    soldOut = it.isSoldOut ?: false,
                    status = when (apiDTO.status) {
                        // The variant's status also comes from the parent's apiDTO.status, so
                        // every variant of a product gets the same status.
                        1 -> BranchProduct.ProductStatus.PENDING
                        2 -> BranchProduct.ProductStatus.APPROVED
                        3 -> BranchProduct.ProductStatus.REJECTED
                        else -> BranchProduct.ProductStatus.APPROVED
                    },
                    images = it.images?.map { image ->
                        BranchProduct.Image(
                            url = ImageHelper().getImageUrl(
                                image.url, ImageHelper.ImageSize.PRODUCT_LARGE
                            ), integrationId = image.integrationId ?: "-"
                        )
                    } ?: listOf(),
                    selectedVariantOptions = it.selectedVariantOptions?.map { option ->
                        BranchProduct.ProductVariant.SelectedVariantOption(
                            integrationId = option.integrationId ?: "-",
                            variantOptionId = option.variantOptionId ?: "-",
                            variantOptionNameEnglish = option.variantOptionEnglishName ?: "-",
                            variantOptionNameArabic = option.variantOptionArabicName ?: "-",
                            variantOptionValueId = option.variantOptionValueId ?: "-",
                            variantOptionValueNameEnglish = option.variantOptionValueEnglishName
                                ?: "-",
                            variantOptionValueNameArabic = option.variantOptionValueArabicName
                                ?: "-"
                        )
                    } ?: listOf(),
                    discount = BranchProduct.Discount(
                        isDiscount = it.isHaveValidDiscount ?: false,
                        discountType = if (it.discount?.discountType == 2) {
                            // Discount type code 2 selects PERCENTAGE, and any other code,
                            // including a null discount, gives FIXED. The same test is passed to
                            // discountFormatter, with true for the English label and false for the
                            // Arabic one.
                            BranchProduct.Discount.DiscountType.PERCENTAGE
                        } else BranchProduct.Discount.DiscountType.FIXED,
                        discountLabelEnglish = discountFormatter(
                            it.discount?.discountType == 2,
                            it.discount?.discountValue,
                            true
                        ),
                        discountLabelArabic = discountFormatter(
                            it.discount?.discountType == 2,
                            it.discount?.discountValue,
                            false
                        ),
                        discountTextEnglish = it.discount?.englishName ?: "-",
                        discountTextArabic = it.discount?.arabicName ?: "-",
                        originalPrice = it.originalPrice ?: Double.MIN_VALUE,
                    )
                )
            } ?: listOf(),
            variantOptions = apiDTO.variantOptions?.map { variantOption ->
                BranchProduct.VariantOption(
                    integrationId = variantOption.integrationId ?: "-",
                    nameEnglish = variantOption.englishName ?: "-",
                    nameArabic = variantOption.arabicName ?: "-",
                    // A value is available (and selectable) when any variant of the product selects it
                    variantOptionValues = variantOption.variantOptionValues?.map { variantOptionValue ->
                        BranchProduct.VariantOption.VariantOptionValue(
                            integrationId = variantOptionValue.integrationId ?: "-",
                            nameEnglish = variantOptionValue.englishName ?: "-",
                            nameArabic = variantOptionValue.arabicName ?: "-",
                            isSelectable = apiDTO.variants?.firstOrNull {
                                // Finds the first variant whose selected options include an entry
                                // whose variantOptionValueId equals this value's integrationId.
                                // Example: for value "red" and variants [size=M] and [color=red],
                                // the second variant matches, so the result is true. Kotlin's ==
                                // treats two nulls as equal, so a null value id matches a selected
                                // option with a null id.
                                it.selectedVariantOptions?.firstOrNull { selectedOption ->
                                    selectedOption.variantOptionValueId == variantOptionValue.integrationId
                                } != null
                            } != null,
                            isAvailable = apiDTO.variants?.firstOrNull {
                                // This repeats the isSelectable search, so the two flags are
                                // always equal, and isSelected is always false here. With null
                                // variants both flags are false, every value is filtered out, and
                                // the option is then dropped by the isNotEmpty filter.
                                it.selectedVariantOptions?.firstOrNull { selectedOption ->
                                    selectedOption.variantOptionValueId == variantOptionValue.integrationId
                                } != null
                            } != null,
                            isSelected = false
                        )
                    }?.filter { it.isAvailable } ?: listOf(),

                    )
            }?.filter { it.variantOptionValues.isNotEmpty() } ?: listOf(),
            discount = BranchProduct.Discount.empty().copy(
                isDiscount = apiDTO.isHaveValidDiscount ?: false,
                discountType = if (apiDTO.discount?.discountType == 2) {
                    // The product-level discount starts from Discount.empty() and follows the same
                    // type-2 and formatter rules as each variant's discount, reading the top-level
                    // DTO fields.
                    BranchProduct.Discount.DiscountType.PERCENTAGE
                } else BranchProduct.Discount.DiscountType.FIXED,
                discountLabelEnglish = discountFormatter(
                    apiDTO.discount?.discountType == 2,
                    apiDTO.discount?.discountValue,
                    true
                ),
                discountLabelArabic = discountFormatter(
                    apiDTO.discount?.discountType == 2,
                    apiDTO.discount?.discountValue,
                    false
                ),
                discountTextEnglish = apiDTO.discount?.englishName ?: "-",
                discountTextArabic = apiDTO.discount?.arabicName ?: "-",
                originalPrice = apiDTO.originalPrice ?: Double.MIN_VALUE
            ),
            productType = ProductType.entries.firstOrNull { productType -> productType.identifier == apiDTO.productType }
                ?: ProductType.PHYSICAL
        )
    }
}
