/*
 * Assembles home-screen data as cold flows: nearby branches and CMS sections come from the remote
 * source and are mapped to domain models, and live videos are a fixed list built in place. For CMS
 * sections, the remote list is filtered to known section types and then extended with two locally
 * built sections: recently viewed products from the cart repository and wishlist products from the
 * wishlist repository. Exceptions from a remote flow become an error resource with a user-facing
 * message. The collaborators are lazy fields, so each one is created on first use and belongs to
 * this repository instance.
 */
package com.zenrara.home.data.repository

import com.zenrara.cart.data.repository.CartRepositoryImpl
import com.zenrara.cart.domain.model.BranchProduct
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
import com.zenrara.wishlist.domain.model.WishlistItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Has no constructor parameters, so every instance builds its own remote source, mappers, session
 * and repositories.
 */
class HomeRepositoryImpl : HomeRepository {

    /**
     * Created on the first call to either remote-backed method, not when the repository is
     * constructed.
     */
    private val remote by lazy { HomeRemoteImpl() }
    private val wishlistRepository by lazy { WishlistRepositoryImpl() }
    /**
     * Used only for the recently viewed products stream, even though it is a cart repository.
     */
    private val branchesRepository by lazy { CartRepositoryImpl() }
    private val nearbyBranchMapper by lazy { NearbyBranchMapper() }
    private val cmsMapper by lazy { DomainCmsMapper() }
    /**
     * Read only for its logged-in flag, which decides whether the wishlist is fetched at all.
     */
    private val session by lazy { SessionLocalImpl() }

    /**
     * Each remote emission is re-emitted as one success, so the returned flow emits as many times
     * as the remote flow does.
     */
    override suspend fun getNearbyBranches(
        request: NearbyBranchesRequest,
        forceRefresh: Boolean
    ): Flow<ResponseResource<List<Branch>>> = flow {
        // forceRefresh is passed through unchanged, and any cache bypass happens in the remote
        // source.
        remote.getNearbyBranches(
            request = request,
            forceRefresh = forceRefresh
        ).catch {
            // `catch` only sees exceptions thrown upstream, in the remote flow. An exception
            // thrown by the mapper inside `collect` below is not turned into an error resource.
            emit(ResponseResource.error(it.userErrorMessage()))
        }.collect { res ->
            val data = res.map { nearbyBranchMapper.mapToDomain(it) }
            // An empty remote list still yields a success with an empty branch list.
            emit(ResponseResource.success(data))
        }
    }

    /**
     * Emits the filtered CMS sections with the recently viewed and wishlist sections appended
     * after them, in that order.
     */
    override suspend fun getCmsSections(
        request: SectionsRequest,
        forceRefresh: Boolean
    ): Flow<ResponseResource<List<SectionsResponseItem>>> = flow {
        remote.getCmsSections(
            request = request, forceRefresh = forceRefresh
        ).catch {
            // Same handling as in getNearbyBranches: only failures of the remote flow become an
            // error resource.
            emit(ResponseResource.error(it.userErrorMessage()))
        }.collect { res ->
            val data = res.map { cmsMapper.mapToDomain(it) }.filter {
                // Drops any section whose type is not a value of CmsSectionTypeEnums. For example,
                // with enum values "A" and "B", remote sections typed "A" and "C" leave only "A".
                // The list is made mutable so the two synthetic sections can be appended.
                CmsSectionTypeEnums.entries.map { it.value }.contains(it.sectionsType)
            }.toMutableList()

            // `combine` calls the block whenever either source emits, once both have emitted at
            // least once. The trailing `collect()` suspends until both sources complete, so the
            // next remote emission waits for this one.
            combine(
                branchesRepository.getRecentlyViewedProducts(),
                if (session.isLoggedIn) {
                    // Coordinates and the refresh flag come from the sections request, so the
                    // wishlist is fetched for the same location and cache policy.
                    wishlistRepository.getWishlist(
                        latitude = request.latitude,
                        longitude = request.longitude,
                        clearCache = forceRefresh
                    )
                } else {
                    // When logged out, a one-shot empty success stands in for the wishlist. A
                    // wishlist section with no products is therefore still appended.
                    flow {
                        emit(ResponseResource.success(emptyList()))
                    }
                }

            ) { recentlyViewedProducts, wishlistProducts ->
                // handle recently viewed products
                when (recentlyViewedProducts) {
                    is ResponseResource.Error -> {}

                    is ResponseResource.Success -> {
                        // Added only on a successful recently viewed result, and even an empty
                        // list adds the section. Both synthetic sections use id Int.MIN_VALUE, so
                        // the id cannot tell them apart, and only sectionsType does.
                        data += SectionsResponseItem(
                            id = Int.MIN_VALUE,
                            sectionsType = CmsSectionTypeEnums.RECENTLY_VIEWED.value,
                            name = getLocalizedValue("Recently Viewed", "ما شاهدته مؤخراً"),
                            description = "",
                            showingSectionTitle = true,
                            showingSectionDescription = false,
                            banners = emptyList(),
                            branches = emptyList(),
                            products = recentlyViewedProducts.data.map {
                                // Favourite status is looked up per product by integration id and
                                // branch id. The call goes through a new WishlistRepositoryImpl
                                // each time, not the lazy field. Any discount type other than
                                // PERCENTAGE maps to FIXED. Double.MIN_VALUE is the smallest
                                // positive double, not a negative sentinel, so commissionValue and
                                // tax are tiny positive numbers.
                                Product(
                                    productDescription = getLocalizedValue(
                                        it.descriptionEnglish,
                                        it.descriptionArabic
                                    ),
                                    productName = getLocalizedValue(
                                        it.nameEnglish,
                                        it.nameArabic
                                    ),
                                    branchId = it.branch.branchId,
                                    integrationId = it.integrationId,
                                    defaultImage = it.imageUrl,
                                    price = it.productPrice,
                                    isFavorite = WishlistRepositoryImpl().isItemFavorite(
                                        it.integrationId,
                                        it.branch.branchId
                                    ),
                                    isSoldOut = it.soldOut,
                                    storeName = it.branch.storeName,
                                    quantity = it.quantity,
                                    discount = Product.Discount(
                                        isDiscount = it.discount.isDiscount,
                                        discountType = if (it.discount.discountType == BranchProduct.Discount.DiscountType.PERCENTAGE) Product.Discount.DiscountType.PERCENTAGE else Product.Discount.DiscountType.FIXED,
                                        discountLabelEnglish = it.discount.discountLabelEnglish,
                                        discountLabelArabic = it.discount.discountLabelArabic,
                                        discountTextArabic = it.discount.discountTextArabic,
                                        discountTextEnglish = it.discount.discountTextEnglish,
                                        originalPrice = it.discount.originalPrice,
                                    ),
                                    commissionValue = Double.MIN_VALUE,
                                    isHidden = false,
                                    isProductLevelCommssion = false,
                                    isProductLevelTax = false,
                                    productType = Int.MIN_VALUE,
                                    returnable = false,
                                    sku = "-",
                                    tax = Double.MIN_VALUE,
                                    taxType = Int.MIN_VALUE,
                                    showFavorite = true,
                                )
                            }
                        )
                    }
                }

                // handle wishlist
                when (wishlistProducts) {
                    is ResponseResource.Error -> {}

                    is ResponseResource.Success -> {
                        // Added only on a successful wishlist result. An error result leaves out
                        // just this section, and the CMS sections are still emitted.
                        data += SectionsResponseItem(
                            id = Int.MIN_VALUE,
                            sectionsType = CmsSectionTypeEnums.WISHLIST.value,
                            name = getLocalizedValue("From your Wishlist", "من قائمة الأمنيات"),
                            description = "",
                            showingSectionTitle = true,
                            showingSectionDescription = false,
                            banners = emptyList(),
                            branches = emptyList(),
                            products = wishlistProducts.data.filter { it.type == WishlistItem.TYPE_PRODUCT }
                                .map {
                                    // Only entries of type WishlistItem.TYPE_PRODUCT reach this
                                    // point, so other wishlist item types never appear on the home
                                    // screen. isFavorite is fixed to true because every item comes
                                    // from the wishlist. The description is "-" in both languages,
                                    // and quantity is Int.MIN_VALUE because the wishlist item
                                    // supplies neither.
                                    Product(
                                        productDescription = getLocalizedValue(
                                            "-",
                                            "-"
                                        ),
                                        productName = getLocalizedValue(
                                            it.productNameEnglish,
                                            it.productNameArabic
                                        ),
                                        branchId = it.branchId,
                                        integrationId = it.itemId,
                                        defaultImage = it.imageUrl,
                                        price = it.productPrice,
                                        isFavorite = true,
                                        isSoldOut = it.isSoldOut,
                                        storeName = getLocalizedValue(
                                            it.storeNameEnglish,
                                            it.storeNameArabic
                                        ),
                                        discount = Product.Discount(
                                            isDiscount = it.discount.isDiscount,
                                            discountType = if (it.discount.discountType == WishlistItem.Discount.DiscountType.PERCENTAGE) Product.Discount.DiscountType.PERCENTAGE else Product.Discount.DiscountType.FIXED,
                                            discountLabelEnglish = it.discount.discountLabelEnglish,
                                            discountLabelArabic = it.discount.discountLabelArabic,
                                            discountTextArabic = it.discount.discountTextArabic,
                                            discountTextEnglish = it.discount.discountTextEnglish,
                                            originalPrice = it.discount.originalPrice,
                                        ),
                                        quantity = Int.MIN_VALUE,
                                        commissionValue = Double.MIN_VALUE,
                                        isHidden = false,
                                        isProductLevelCommssion = false,
                                        isProductLevelTax = false,
                                        productType = Int.MIN_VALUE,
                                        returnable = false,
                                        sku = "-",
                                        tax = Double.MIN_VALUE,
                                        taxType = Int.MIN_VALUE,
                                        showFavorite = true,
                                    )
                                }
                        )
                    }
                }

                // Resolves to the outer `flow` builder's emit and sends the same mutable list each
                // time the combine block runs.
                emit(ResponseResource.success(data))
            }.collect()
        }
    }

    /**
     * The location argument is not read, and no network call is made.
     */
    override suspend fun getLiveVideos(location: Location): Flow<ResponseResource<List<LiveVideo>>> =
        flow {
            // Emits a single success with four entries that share one videoId and have empty image
            // URLs. Each dateTime is the current instant in the device's default time zone, read
            // when the flow is collected, so the four values can differ by a few instants.
            emit(
                ResponseResource.success(
                    listOf(
                        LiveVideo(
                            videoId = "2eca011f8148",
                            title = "Video 1",
                            dateTime = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()),
                            imageUrl = ""
                        ),
                        LiveVideo(
                            videoId = "2eca011f8148",
                            title = "Video 2",
                            dateTime = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()),
                            imageUrl = ""
                        ),
                        LiveVideo(
                            videoId = "2eca011f8148",
                            title = "Video 3",
                            dateTime = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()),
                            imageUrl = ""
                        ),
                        LiveVideo(
                            videoId = "2eca011f8148",
                            title = "Video 4",
                            dateTime = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()),
                            imageUrl = ""
                        ),
                    )
                )
            )
        }
}
