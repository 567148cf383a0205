/*
 * Implements the branch repository by wrapping each call to BranchesRemoteImpl in a cold flow.
 * Failures go to an error handler and successes go to a collector, and both emit ResponseResource
 * values. Branch details and the total cart count first read the saved location to attach latitude
 * and longitude. The two cart-count reads end without emitting anything when the session is not
 * logged in. Recently viewed products are kept as a JSON set in local storage and are refreshed
 * from the remote by their integration ids. Several collectors and flow builders are given the
 * repository instance itself.
 */
package com.zenrara.branches.data.repository

import com.zenrara.branches.data.remote.dto.addToCart.request.AddToCartRequestDto
import com.zenrara.branches.data.remote.dto.getProductsByIds.request.GetProductsByIdsRequestDto
import com.zenrara.branches.data.remote.source.BranchesRemoteImpl
import com.zenrara.branches.domain.mapper.BranchDetailsMapper
import com.zenrara.branches.domain.mapper.BranchProductMapper
import com.zenrara.branches.domain.mapper.BranchesMapper
import com.zenrara.branches.domain.mapper.GetNumberOfItemsByBranchIdMapper
import com.zenrara.branches.domain.mapper.toRequestDto
import com.zenrara.branches.domain.model.AddToCartRequest
import com.zenrara.branches.domain.model.Branch
import com.zenrara.branches.domain.model.BranchItemsCount
import com.zenrara.branches.domain.model.BranchListItem
import com.zenrara.branches.domain.model.BranchProduct
import com.zenrara.branches.domain.model.Cart
import com.zenrara.branches.domain.model.GetBranchesRequest
import com.zenrara.branches.domain.repository.BranchRepository
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.ResponseResource.Companion.asSuccessOrNull
import com.zenrara.core.utilities.view.PaginationResponse
import com.zenrara.localstorage.DatastoreStorage
import com.zenrara.localstorage.LocalStorage
import com.zenrara.location.data.repository.LocationRepositoryImpl
import com.pridarex.kmmcommons.utils.convertFromJson
import com.pridarex.kmmcommons.utils.convertToJson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow

class BranchRepositoryImpl : BranchRepository {

    companion object {
        /**
         * Public key under which updateCartCount writes the cart count to both LocalStorage and
         * DatastoreStorage.
         */
        const val CART_COUNT_ARG = "cartCountArg"
        /**
         * Local storage key whose value is the JSON-encoded Set of BranchProduct read and written
         * by the recently viewed methods.
         */
        private const val RECENTLY_VIEWED_PRODUCTS_KEY = "recently_viewed_products"
    }

    /**
     * Each lazy dependency is built on first access and then reused for the life of this
     * repository instance.
     */
    internal val remote: BranchesRemoteImpl by lazy { BranchesRemoteImpl() }

    internal val branchMapper: BranchDetailsMapper by lazy { BranchDetailsMapper() }
    internal val branchesMapper: BranchesMapper by lazy { BranchesMapper() }

    /**
     * LocalStorage is an object, so this lazy only holds a reference to that single instance.
     */
    private val localStorage: LocalStorage by lazy { LocalStorage }

    private val locationRepository: LocationRepositoryImpl by lazy {
        LocationRepositoryImpl()
    }

    private val session: SessionLocalImpl by lazy {
        SessionLocalImpl()
    }

    internal val numberOfItemsByBranchMapper: GetNumberOfItemsByBranchIdMapper by lazy {
        GetNumberOfItemsByBranchIdMapper()
    }

    override suspend fun getBranchDetails(
        branchId: Long,
        clearCache: Boolean
    ): Flow<ResponseResource<Branch>> = flow {
        // Only a successful saved location is used. Otherwise latitude and longitude are null (the
        // request leaves them out) and the request still goes out.
        val location = locationRepository.getSavedLocation().firstOrNull()?.asSuccessOrNull()?.location
        // This keeps the outer flow's collector so the error handler emits straight to this flow's
        // subscriber. Inside the catch lambda, `this` is the catch receiver, and whatever it emits
        // passes downstream into the collector given to collect.
        val collector = this
        remote.getBranchDetails(
            branchId = branchId,
            latitude = location?.latitude,
            longitude = location?.longitude,
            clearCache = clearCache
        ).catch { e ->
            GetBranchDetailsErrorHandler(collector).invoke(e)
        }.collect(GetBranchDetailsCollector(collector, this@BranchRepositoryImpl))
    }

    /**
     * Building the flow is delegated to GetAllBranchProductsFlow, which receives this repository
     * together with the paging and filter arguments.
     */
    override suspend fun getAllBranchProducts(
        branchId: Long,
        categoryId: Long?,
        searchText: String?,
        storeId: Long?,
        page: Int
    ): Flow<ResponseResource<PaginationResponse<BranchProduct>>> = GetAllBranchProductsFlow(branchId, this, categoryId, searchText, storeId, page).build()

    override suspend fun getProductDetails(
        branchId: Long,
        productId: String,
        clearCache: Boolean
    ): Flow<ResponseResource<BranchProduct>> = getProductDetailsFlow(branchId, productId, clearCache)

    override suspend fun getBranches(
        request: GetBranchesRequest,
        forceRefresh: Boolean
    ): Flow<ResponseResource<PaginationResponse<BranchListItem>>> = flow {
        remote.getBranches(
            request = request,
            forceRefresh = forceRefresh
        ).catch {
            getBranchesErrorCollector(it)
        }.collect(GetBranchesSuccessCollector(this, this@BranchRepositoryImpl))
    }

    override suspend fun getRecentlyViewedProducts(): Flow<ResponseResource<Set<BranchProduct>>> = flow {
        val productsJson = localStorage.getString(RECENTLY_VIEWED_PRODUCTS_KEY)
        val products = productsJson?.convertFromJson<Set<BranchProduct>>()
        // A missing or unparseable stored value gives an empty successful set without a network
        // call.
        if (products == null) {
            emit(ResponseResource.Success(emptySet()))
            return@flow
        }
        val collector = this
        // The stored products are looked up again by integrationId, so the remote list is matched
        // to the local set through that id.
        val request = GetProductsByIdsRequestDto(productsIds = products.map { it.integrationId }.toMutableList())
        // On a remote failure the fallback is given the stored products.
        remote.getProductsByIds(request).catch {
            collector.emitRecentlyViewedFallback(products)
        }.collect { list ->
            emitRecentlyViewedProducts(collector, products, list)
        }
    }

    override suspend fun addProductToRecentlyViewed(product: BranchProduct) {
        // A missing, blank or unreadable entry starts a new set holding only this product.
        if (!localStorage.getString(RECENTLY_VIEWED_PRODUCTS_KEY).isNullOrBlank()) {
            val oldData = localStorage.getString(RECENTLY_VIEWED_PRODUCTS_KEY)?.let {
                it.convertFromJson<Set<BranchProduct>>()
            }?.toMutableSet() ?: mutableSetOf()
            // toMutableSet yields an insertion-ordered set, so removing and then adding moves the
            // product to the end and replaces any equal stored instance with the new one. For
            // example, a stored [A, B, C] with B added becomes [A, C, B]. The set has no size
            // limit here.
            oldData.remove(product)
            oldData.add(product)
            localStorage.putString(RECENTLY_VIEWED_PRODUCTS_KEY, oldData.convertToJson())
        } else {
            localStorage.putString(RECENTLY_VIEWED_PRODUCTS_KEY, setOf(product).convertToJson())
        }
    }

    override suspend fun removeProductFromRecentlyViewed(product: BranchProduct) {
        // A missing or blank entry leaves storage untouched.
        if (!localStorage.getString(RECENTLY_VIEWED_PRODUCTS_KEY).isNullOrBlank()) {
            val oldData = localStorage.getString(RECENTLY_VIEWED_PRODUCTS_KEY)?.let {
                it.convertFromJson<Set<BranchProduct>>()
            }?.toMutableSet()
            oldData?.remove(product)
            localStorage.putString(RECENTLY_VIEWED_PRODUCTS_KEY, oldData.convertToJson())
        }
    }

    override suspend fun clearRecentlyViewed() {
        // Clearing stores null under the key, which the read path then treats as an empty set.
        localStorage.putString(RECENTLY_VIEWED_PRODUCTS_KEY, null)
    }

    override suspend fun getNumberOfCartItemsByByBranchId(branchId: Long): Flow<ResponseResource<BranchItemsCount>> =
        flow {
            // When logged out the flow completes with no emission at all, so subscribers must not
            // wait for a value.
            if (!session.isLoggedIn) return@flow

            remote.getNumberOfCartItemsByByBranchId(branchId = branchId).catch {
                getNumberOfCartItemsErrorCollector(it)
            }.collect(GetNumberOfCartItemsSuccessCollector(this, this@BranchRepositoryImpl))
        }

    override suspend fun addToCart(addToCartRequest: AddToCartRequest): Flow<ResponseResource<Cart>> =
        flow {
            val collector = this
            val request: AddToCartRequestDto = addToCartRequest.toRequestDto()
            remote.addToCart(request).catch {
                AddToCartErrorHandler(collector).invoke(it)
            }.collect(AddToCartCollector(this@BranchRepositoryImpl, collector))
        }

    override suspend fun getTotalNumberOfCarts(): Flow<ResponseResource<Int>> = flow {

        if (!session.isLoggedIn) return@flow

        // Same rule as getBranchDetails: only a successful saved location supplies coordinates,
        // and otherwise both are null.
        val location = locationRepository.getSavedLocation().firstOrNull()?.asSuccessOrNull()?.location

        remote.getTotalNumberOfCarts(latitude = location?.latitude, longitude = location?.longitude).catch {
            emitTotalNumberOfCartsError(it)
        }.collect(CartCountCollector(this@BranchRepositoryImpl, this))
    }

    override suspend fun getDigitalCards(): Flow<ResponseResource<List<BranchProduct>>> = flow {
        // A new mapper is created for each call and handed to the success collector.
        val mapper = BranchProductMapper()
        remote.getDigitalCards().catch {
            getDigitalCardsErrorCollector(it)
        }.collect(GetDigitalCardsSuccessCollector(this, mapper))
    }

    override suspend fun getDigitalCardDetails(productId: String): Flow<ResponseResource<BranchProduct>> =
        flow {
            remote.getDigitalCardDetails(productId).catch {
                getDigitalCardDetailsErrorCollector(it)
            }.collect(GetDigitalCardDetailsSuccessCollector(this))
        }

    /**
     * The same count is written first to LocalStorage and then to DatastoreStorage under
     * CART_COUNT_ARG, so readers of either store see it. Being internal, it can be reached from
     * the module's collectors.
     */
    internal suspend fun updateCartCount(cartCount: Int) {
        LocalStorage.putInt(CART_COUNT_ARG, cartCount)
        DatastoreStorage.putInt(CART_COUNT_ARG, cartCount)
    }
}
