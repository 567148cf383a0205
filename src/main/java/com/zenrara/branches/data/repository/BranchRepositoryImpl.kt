package com.zenrara.branches.data.repository

import com.zenrara.branches.data.remote.dto.addToCart.request.AddToCartRequestDto
import com.zenrara.branches.data.remote.dto.getProductsByIds.request.GetProductsByIdsRequestDto
import com.zenrara.branches.data.remote.source.BranchesRemoteImpl
import com.zenrara.branches.domain.mapper.BranchCartMapper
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
import com.zenrara.core.utilities.view.PaginationResponse
import com.zenrara.localstorage.DatastoreStorage
import com.zenrara.localstorage.LocalStorage
import com.zenrara.location.data.repository.LocationRepositoryImpl
import com.zenrara.location.domain.model.SavedLocation
import com.pridarex.kmmcommons.utils.convertFromJson
import com.pridarex.kmmcommons.utils.convertToJson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow

/**
 * Repository for branches, their products, carts and the locally stored recently viewed products.
 * Each remote call is mapped so that a Success with no data becomes an Error carrying the server
 * message.
 */
class BranchRepositoryImpl : BranchRepository {

    companion object {
        /**
         * Public key for the cart count, shared with whatever reads it from LocalStorage or
         * DatastoreStorage.
         */
        const val CART_COUNT_ARG = "cartCountArg"
        private const val RECENTLY_VIEWED_PRODUCTS_KEY = "recently_viewed_products"
    }

    /**
     * Dependencies are created lazily, on first use.
     */
    private val remote: BranchesRemoteImpl by lazy { BranchesRemoteImpl() }

    private val branchMapper: BranchDetailsMapper by lazy { BranchDetailsMapper() }
    private val branchesMapper: BranchesMapper by lazy { BranchesMapper() }

    private val localStorage: LocalStorage by lazy { LocalStorage }

    private val locationRepository: LocationRepositoryImpl by lazy {
        LocationRepositoryImpl()
    }

    private val session: SessionLocalImpl by lazy {
        SessionLocalImpl()
    }

    private val numberOfItemsByBranchMapper: GetNumberOfItemsByBranchIdMapper by lazy {
        GetNumberOfItemsByBranchIdMapper()
    }

    override suspend fun getBranchDetails(
        branchId: Long,
        clearCache: Boolean
    ): Flow<ResponseResource<Branch>> = flow {

        // Only a successful saved location is used. Otherwise latitude and longitude are sent as
        // null and the request still goes out.
        val location = locationRepository.getSavedLocation().firstOrNull()?.let {
            it.asSuccessOrNull<SavedLocation>()
        }?.location

        remote.getBranchDetails(
            branchId = branchId,
            lat = location?.latitude,
            lon = location?.longitude,
            clearCache = clearCache
        ).catch { e ->
            emit(ResponseResource.Error(message = e.message ?: "Unknown error"))
        }.collect {
            when (it) {
                is ResponseResource.Error -> emit(ResponseResource.Error(message = it.message))
                is ResponseResource.Loading -> emit(ResponseResource.Loading())
                is ResponseResource.Success -> {
                    // A Success without data becomes an Error carrying the server message.
                    it.data.data?.let { dto ->
                        emit(ResponseResource.Success(branchMapper.toDomain(dto)))
                    } ?: emit(ResponseResource.Error(message = it.data.message))
                }
            }
        }
    }

    override suspend fun getAllBranchProducts(
        branchId: Long,
        categoryId: Long?,
        searchText: String?,
        storeId: Long?,
        page: Int
    ): Flow<ResponseResource<PaginationResponse<BranchProduct>>> = flow {

        remote.getAllBranchProducts(
            branchId = branchId,
            categoryId = categoryId,
            searchText = searchText,
            storeId = storeId,
            pageNumber = page
        ).catch { e ->
            ResponseResource.Error(message = e.message ?: "Unknown error")
        }.collect {

            when (it) {
                is ResponseResource.Error -> {
                    emit(ResponseResource.Error(message = it.message))
                }

                is ResponseResource.Loading -> {
                    emit(ResponseResource.Loading())
                }

                is ResponseResource.Success -> {

                    it.data.data?.let { list ->
                        emit(
                            ResponseResource.Success(
                                data = PaginationResponse(
                                    currentPage = it.data.global?.currentPage ?: 0,
                                    nextPage = it.data.global?.nextPage ?: false,
                                    data = list.map { it1 ->
                                        BranchProductMapper().map(it1)
                                    }
                                )
                            )
                        )
                    } ?: emit(
                        ResponseResource.Error(message = it.data.message)
                    )
                }
            }
        }
    }

    override suspend fun getProductDetails(
        branchId: Long,
        productId: String,
        clearCache: Boolean
    ): Flow<ResponseResource<BranchProduct>> = flow {

        remote.getProductDetails(
            branchId = branchId,
            productId = productId,
            clearCache = clearCache
        ).catch {
            emit(ResponseResource.Error(message = it.message ?: "Unknown Error occurred"))
        }.collect {

            when (it) {
                is ResponseResource.Error -> {
                    emit(ResponseResource.Error(message = it.message))
                }

                is ResponseResource.Loading -> {
                    emit(ResponseResource.Loading())
                }

                is ResponseResource.Success -> {

                    it.data.data?.let { dto ->
                        emit(ResponseResource.Success(BranchProductMapper().map(dto)))
                    } ?: emit(ResponseResource.Error(message = it.data.message))
                }
            }

        }
    }

    override suspend fun getBranches(
        request: GetBranchesRequest,
        forceRefresh: Boolean
    ): Flow<ResponseResource<PaginationResponse<BranchListItem>>> = flow {

        // Fetch from remote
        remote.getBranches(
            request = request,
            forceRefresh = forceRefresh
        ).catch {
            emit(ResponseResource.Error(it.message ?: "Error occurred"))
        }.collect {
            when (it) {
                is ResponseResource.Error -> {
                    emit(ResponseResource.Error(message = it.message))
                }

                is ResponseResource.Loading -> {
                    emit(ResponseResource.Loading())
                }

                is ResponseResource.Success -> {
                    val list = it.data.data
                    if (list != null) {
                        // A branch that throws while mapping is skipped, so one bad item does not
                        // fail the whole page.
                        val domainList = list.mapNotNull { dto ->
                            try {
                                branchesMapper.map(dto)
                            } catch (e: Exception) {
                                null
                            }
                        }
                        emit(
                            ResponseResource.Success(
                                PaginationResponse(
                                    currentPage = request.currentPage,
                                    data = domainList
                                )
                            )
                        )
                        
                    } else {
                        emit(ResponseResource.Error(it.data.message ?: "No data available"))
                    }
                }
            }

        }
    }

    /**
     * Reads the locally stored set and refreshes it from the server by integrationId. The
     * refreshed set is emitted but never written back to storage, so storage keeps the older
     * copies.
     */
    override suspend fun getRecentlyViewedProducts(): Flow<ResponseResource<Set<BranchProduct>>> = flow {
        val productsJson = localStorage.getString(RECENTLY_VIEWED_PRODUCTS_KEY)
        // Nothing stored, or stored JSON that does not parse, yields an empty set and makes no
        // network call.
        if (productsJson == null) {
            emit(ResponseResource.Success(emptySet()))
            return@flow
        }
        val products = productsJson.convertFromJson<Set<BranchProduct>>()
        if (products == null) {
            emit(ResponseResource.Success(emptySet()))
            return@flow
        }
        
        val request = GetProductsByIdsRequestDto(productIds = products.map { it.integrationId })
        remote.getProductsByIds(request).catch {
            // Any failure of the refresh falls back to the stored set, so this flow never emits an
            // Error.
            emit(ResponseResource.Success(products))
        }.collect { response ->
            when (response) {
                is ResponseResource.Success -> {
                    val dtoList = response.data.data
                    if (dtoList != null) {
                        // Entries that fail to map are dropped, so the refreshed set can be
                        // smaller than the stored one. Its order follows the server response, not
                        // viewing order.
                        val updatedProducts = dtoList.mapNotNull { dto ->
                            try {
                                BranchProductMapper().map(dto)
                            } catch (e: Exception) {
                                null
                            }
                        }.toSet()
                        emit(ResponseResource.Success(updatedProducts))
                    } else {
                        emit(ResponseResource.Success(products))
                    }
                }
                is ResponseResource.Error -> {
                    emit(ResponseResource.Success(products))
                }
                else -> {
                    emit(ResponseResource.Success(products))
                }
            }
        }
    }

    /**
     * The stored set is deserialized with toMutableSet, which keeps insertion order, so the most
     * recently viewed product is the last element.
     */
    override suspend fun addProductToRecentlyViewed(product: BranchProduct) {
        // A missing or blank entry starts a new set holding only this product.
        if (!localStorage.getString(RECENTLY_VIEWED_PRODUCTS_KEY).isNullOrBlank()) {
            val oldData = localStorage.getString(RECENTLY_VIEWED_PRODUCTS_KEY)?.let {
                it.convertFromJson<Set<BranchProduct>>()
            }?.toMutableSet()
            // Removing before adding moves an equal product to the end and replaces the stored
            // copy with the new one. Without the remove, a repeat view would keep its old position
            // and old fields.
            oldData?.remove(product)
            oldData?.add(product)
            localStorage.putString(RECENTLY_VIEWED_PRODUCTS_KEY, oldData.convertToJson())
        } else {
            localStorage.putString(RECENTLY_VIEWED_PRODUCTS_KEY, setOf(product).convertToJson())
        }
    }

    /**
     * Does nothing when nothing is stored. Otherwise the set is rewritten without this product.
     */
    override suspend fun removeProductFromRecentlyViewed(product: BranchProduct) {
        if (!localStorage.getString(RECENTLY_VIEWED_PRODUCTS_KEY).isNullOrBlank()) {
            val oldData = localStorage.getString(RECENTLY_VIEWED_PRODUCTS_KEY)?.let {
                it.convertFromJson<Set<BranchProduct>>()
            }?.toMutableSet()
            oldData?.remove(product)
            localStorage.putString(RECENTLY_VIEWED_PRODUCTS_KEY, oldData.convertToJson())
        }
    }

    override suspend fun clearRecentlyViewed() {
        // Writing null clears the key, so the next read returns an empty set.
        localStorage.putString(RECENTLY_VIEWED_PRODUCTS_KEY, null)
    }

    override suspend fun getNumberOfCartItemsByByBranchId(branchId: Long): Flow<ResponseResource<BranchItemsCount>> =
        flow {
            // A guest gets a flow that completes without emitting anything, not an Error.
            // Collectors must not wait for a value.
            if (!session.isLoggedIn()) return@flow

            remote.getNumberOfCartItemsByByBranchId(branchId = branchId).catch {
                emit(ResponseResource.Error(it.message ?: "Error occurred"))
            }.collect {
                when (it) {
                    is ResponseResource.Error -> {
                        emit(ResponseResource.Error(message = it.message))
                    }

                    is ResponseResource.Loading -> {
                        emit(ResponseResource.Loading())
                    }

                    is ResponseResource.Success -> {
                        // The whole response is passed to the mapper, with no check for missing
                        // data here.
                        emit(
                            ResponseResource.Success(
                                numberOfItemsByBranchMapper.map(
                                    it.data
                                )
                            )
                        )
                    }
                }

            }
        }

    override suspend fun addToCart(addToCartRequest: AddToCartRequest): Flow<ResponseResource<Cart>> =
        flow {

            val request: AddToCartRequestDto = addToCartRequest.toRequestDto()
            remote.addToCart(request).catch {
                emit(ResponseResource.Error(it.message ?: "Error occurred"))
            }.collect {
                when (it) {
                    is ResponseResource.Error -> {
                        emit(ResponseResource.Error(message = it.message))
                    }

                    is ResponseResource.Loading -> {
                        emit(ResponseResource.Loading())
                    }

                    is ResponseResource.Success -> {
                        it.data.data?.let { data ->
                            updateCartCount(data.cartItemCount)
                            emit(ResponseResource.Success(data = BranchCartMapper().map(data)))
                        } ?: emit(ResponseResource.Error(message = it.data.message))

                    }
                }

            }
        }

    override suspend fun getTotalNumberOfCarts(): Flow<ResponseResource<Int>> = flow {

        // Same as for the item count: when logged out the flow completes empty and the stored cart
        // count is left unchanged.
        if (!session.isLoggedIn()) return@flow

        val location = locationRepository.getSavedLocation().firstOrNull()?.let {
            it.asSuccessOrNull<SavedLocation>()
        }?.location

        remote.getTotalNumberOfCarts(lat = location?.latitude, lon = location?.longitude).catch {
            emit(ResponseResource.Error(it.message ?: "Error occurred"))
        }.collect {
            when (it) {
                is ResponseResource.Error -> {
                    emit(ResponseResource.Error(message = it.message))
                }

                is ResponseResource.Loading -> {
                    emit(ResponseResource.Loading())
                }

                is ResponseResource.Success -> {
                    it.data.data?.let { data ->
                        updateCartCount(data)
                        emit(
                            ResponseResource.Success(
                                data
                            )
                        )
                    } ?: emit(
                        ResponseResource.Error(
                            message = it.data.message
                        )
                    )
                }
            }

        }

    }

    override suspend fun getDigitalCards(): Flow<ResponseResource<List<BranchProduct>>> = flow {
        // One mapper instance is reused for every item in the list.
        val mapper = BranchProductMapper()
        remote.getDigitalCards().catch {
            emit(ResponseResource.Error(it.message ?: "Error occurred"))
        }.collect {
            when (it) {
                is ResponseResource.Error -> {
                    emit(ResponseResource.Error(message = it.message))
                }

                is ResponseResource.Loading -> {
                    emit(ResponseResource.Loading())
                }

                is ResponseResource.Success -> {
                    it.data.data?.let { data ->
                        emit(
                            ResponseResource.Success(
                                data.map {
                                    mapper.map(it)
                                }
                            )
                        )
                    } ?: emit(
                        ResponseResource.Error(
                            message = it.data.message
                        )
                    )
                }
            }

        }
    }

    override suspend fun getDigitalCardDetails(productId: String): Flow<ResponseResource<BranchProduct>> =
        flow {
            remote.getDigitalCardDetails(productId).catch {
                emit(ResponseResource.Error(it.message ?: "Error occurred"))
            }.collect {
                when (it) {
                    is ResponseResource.Loading -> {
                        emit(ResponseResource.Loading())
                    }

                    is ResponseResource.Error -> {
                        emit(ResponseResource.Error(message = it.message))

                    }

                    is ResponseResource.Success -> {
                        it.data.data?.let { data ->
                            emit(
                                ResponseResource.Success(
                                    BranchProductMapper().map(data)
                                )
                            )
                        } ?: emit(
                            ResponseResource.Error(
                                message = it.data.message
                            )
                        )
                    }

                }
            }
        }

    /**
     * Writes to both stores so readers of either one see the same count, under the shared
     * CART_COUNT_ARG key.
     */
    private suspend fun updateCartCount(cartCount: Int) {
        LocalStorage.putInt(CART_COUNT_ARG, cartCount)
        DatastoreStorage.putInt(CART_COUNT_ARG, cartCount)
    }
}
