package com.zenrara.home.data.repository

import com.zenrara.branches.data.repository.BranchRepositoryImpl
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.LanguageHelper.Companion.getLocalizedValue
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.home.data.remote.source.HomeRemoteImpl
import com.zenrara.home.domain.mapper.DomainCmsMapper
import com.zenrara.home.domain.mapper.NearbyBranchMapper
import com.zenrara.home.domain.model.Branch
import com.zenrara.home.domain.model.LiveVideo
import com.zenrara.home.domain.model.NearbyBranchesRequest
import com.zenrara.home.domain.model.Product
import com.zenrara.home.domain.model.SectionsRequest
import com.zenrara.home.domain.model.SectionsResponseItem
import com.zenrara.home.domain.repository.HomeRepository
import com.zenrara.home.presentation.data.CmsSectionTypeEnums
import com.zenrara.location.domain.model.Location
import com.zenrara.wishlist.data.repository.WishlistRepositoryImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Builds the home screen's data by merging remote CMS sections and nearby branches with recently
 * viewed products and the wishlist.
 */
class HomeRepositoryImpl : HomeRepository {

    /**
     * Each collaborator is built lazily, on first use, and then reused for the life of this
     * repository.
     */
    private val remote by lazy { HomeRemoteImpl() }
    private val wishlistRepository by lazy { WishlistRepositoryImpl() }
    private val branchesRepository by lazy { BranchRepositoryImpl() }
    private val nearbyBranchMapper by lazy { NearbyBranchMapper() }
    private val cmsMapper by lazy { DomainCmsMapper() }
    private val session by lazy { SessionLocalImpl() }

    override suspend fun getNearbyBranches(
        request: NearbyBranchesRequest,
        forceRefresh: Boolean
    ): Flow<ResponseResource<List<Branch>>> = flow {
        remote.getNearbyBranches(
            request = request,
            forceRefresh = forceRefresh
        ).catch {
            // Turns an upstream remote failure into an error result instead of throwing. It does
            // not cover failures thrown while mapping in collect.
            emit(ResponseResource.error(it.userErrorMessage()))
        }.collect { res ->
            val data = res.map { nearbyBranchMapper.mapToDomain(it) }
            emit(ResponseResource.success(data))
        }
    }

    override suspend fun getCmsSections(
        request: SectionsRequest,
        forceRefresh: Boolean
    ): Flow<ResponseResource<List<SectionsResponseItem>>> = flow {
        remote.getCmsSections(
            request = request, forceRefresh = forceRefresh
        ).catch {
            // Same as above: only failures from the remote flow become an error result, and the
            // flow then completes without the local sections.
            emit(ResponseResource.error(it.userErrorMessage()))
        }.collect { res ->
            val data = res.map { cmsMapper.mapToDomain(it) }.filter {
                // Only sections whose type matches a known CmsSectionTypeEnums value are kept, so
                // unknown types from the server are dropped instead of reaching the UI.
                CmsSectionTypeEnums.entries.map { it.value }.contains(it.sectionsType)
            }.toMutableList()

            // This combine runs inside each remote emission, and collect() suspends until both
            // inner flows finish. A later remote emission is not handled until then.
            combine(
                branchesRepository.getRecentlyViewedProducts(),
                if (session.isLoggedIn()) {
                    // Uses the request's coordinates and forceRefresh, so the wishlist follows the
                    // same refresh rule as the CMS call.
                    wishlistRepository.getWishlist(
                        latitude = request.latitude,
                        longitude = request.longitude,
                        forceRefresh = forceRefresh
                    )
                } else {
                    flow {
                        emit(ResponseResource.success(emptyList()))
                    }
                }

            ) { recentlyViewedProducts, wishlistProducts ->
                // handle recently viewed products
                when (recentlyViewedProducts) {
                    is ResponseResource.Error -> {}

                    is ResponseResource.Success -> {
                        // Appended after the CMS sections, so Recently Viewed always comes after
                        // them and before the wishlist section. If loading it fails, the section
                        // is left out and the rest is still emitted.
                        data += SectionsResponseItem(
                            sectionsType = CmsSectionTypeEnums.RECENTLY_VIEWED.value,
                            sectionsNameEn = getLocalizedValue("Recently Viewed", "ما شاهدته مؤخراً"),
                            sectionsNameAr = "",
                            isActive = true,
                            isPartnerOff = false,
                            bannerItems = emptyList(),
                            branchesItems = emptyList(),
                            productItems = recentlyViewedProducts.data.map {
                                // The like state is looked up for each product using its
                                // integration id and branch id.
                                Product(
                                    productDescriptionEn = getLocalizedValue(
                                        it.descriptionEnglish,
                                        it.descriptionArabic
                                    ),
                                    productNameEn = getLocalizedValue(
                                        it.nameEnglish,
                                        it.nameArabic
                                    ),
                                    itemId = it.branch.branchId,
                                    integrationId = it.integrationId,
                                    imageUrl = it.imageUrl,
                                    productPrice = it.productPrice,
                                    isFeatured = false,
                                    isPopular = false,
                                    isLiked = WishlistRepositoryImpl().isItemFavorite(
                                        productId = it.integrationId,
                                        branchId = it.branch.branchId
                                    ),
                                    isNew = false,
                                    isSoldOut = it.soldOut,
                                    storeNameEn = it.branch.storeName,
                                    quantity = it.quantity,
                                    category = "-",
                                    discount = Product.Discount(
                                        isDiscount = it.discount.isDiscount,
                                        discountType = if (it.discount.discountType == com.zenrara.core.models.enums.DiscountTypeEnums.Percentage) Product.Discount.DiscountType.PERCENTAGE else Product.Discount.DiscountType.FIXED,
                                        discountLabelEn = it.discount.discountLabelEnglish,
                                        discountLabelAr = it.discount.discountLabelArabic,
                                        discountTextAr = it.discount.discountTextArabic,
                                        discountTextEn = it.discount.discountTextEnglish,
                                        discountValue = it.discount.originalPrice,
                                    ),
                                    hasGtinCode = true,
                                )
                            }
                        )
                    }
                }

                // handle wishlist
                when (wishlistProducts) {
                    is ResponseResource.Error -> {}

                    is ResponseResource.Success -> {
                        // Added last. An error result leaves this section out and does not fail
                        // the whole response.
                        data += SectionsResponseItem(
                            sectionsType = CmsSectionTypeEnums.WISHLIST.value,
                            sectionsNameEn = getLocalizedValue("From your Wishlist", "من قائمة الأمنيات"),
                            sectionsNameAr = "",
                            isActive = true,
                            isPartnerOff = false,
                            bannerItems = emptyList(),
                            branchesItems = emptyList(),
                            productItems = wishlistProducts.data.filter { it.type == 1 }
                                .map {
                                    // Every entry here comes from the wishlist, so isLiked is
                                    // always true.
                                    Product(
                                        productDescriptionEn = getLocalizedValue(
                                            "-",
                                            "-"
                                        ),
                                        productNameEn = getLocalizedValue(
                                            it.productNameEnglish,
                                            it.productNameArabic
                                        ),
                                        itemId = it.branchId,
                                        integrationId = it.itemId,
                                        imageUrl = it.imageUrl,
                                        productPrice = it.productPrice,
                                        isFeatured = false,
                                        isPopular = false,
                                        isLiked = true,
                                        isNew = false,
                                        isSoldOut = it.isSoldOut,
                                        storeNameEn = getLocalizedValue(
                                            it.storeNameEnglish,
                                            it.storeNameArabic
                                        ),
                                        category = "-",
                                        discount = Product.Discount(
                                            isDiscount = it.discount.isDiscount,
                                            discountType = if (it.discount.discountType == com.zenrara.core.models.enums.DiscountTypeEnums.Percentage) Product.Discount.DiscountType.PERCENTAGE else Product.Discount.DiscountType.FIXED,
                                            discountLabelEn = it.discount.discountLabelEnglish,
                                            discountLabelAr = it.discount.discountLabelArabic,
                                            discountTextAr = it.discount.discountTextArabic,
                                            discountTextEn = it.discount.discountTextEnglish,
                                            discountValue = it.discount.originalPrice,
                                        ),
                                        hasGtinCode = true,
                                    )
                                }
                        )
                    }
                }

                // Emits the whole accumulated list, with CMS sections first and then any local
                // sections, once both inner sources have produced a value.
                emit(ResponseResource.success(data))
            }.collect()
        }
    }

    override suspend fun getLiveVideos(location: Location): Flow<ResponseResource<List<LiveVideo>>> =
        flow {
            emit(
                ResponseResource.success(
                    listOf(
                        LiveVideo(
                            branchId = "2eca011f8148",
                            productName = "Video 1",
                            dateTime = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()),
                            productImage = ""
                        ),
                        LiveVideo(
                            branchId = "2eca011f8148",
                            productName = "Video 2",
                            dateTime = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()),
                            productImage = ""
                        ),
                        LiveVideo(
                            branchId = "2eca011f8148",
                            productName = "Video 3",
                            dateTime = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()),
                            productImage = ""
                        ),
                        LiveVideo(
                            branchId = "2eca011f8148",
                            productName = "Video 4",
                            dateTime = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()),
                            productImage = ""
                        ),
                    )
                )
            )
        }
}
