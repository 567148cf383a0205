/*
 * Serves the cart screens and the recently viewed list. Cart calls read results from the remote
 * source, and each result passes through a collector and error handler into the returned flow. The
 * cart count is written to two stores under one key, LocalStorage and DatastoreStorage, through
 * the two internal helpers. Recently viewed products are kept as a JSON set under a fixed local
 * key and refreshed from the remote source when they are read. Calls that need a location read the
 * saved one first and send null coordinates when none is available.
 */
package com.zenrara.cart.data.repository

import com.zenrara.cart.data.remote.dto.getProductsByIds.request.GetProductsByIdsRequestDto
import com.zenrara.cart.data.remote.source.CartRemoteImpl
import com.zenrara.cart.domain.mapper.toRequestDto
import com.zenrara.cart.domain.model.AddToCartRequest
import com.zenrara.cart.domain.model.BranchProduct
import com.zenrara.cart.domain.model.Cart
import com.zenrara.cart.domain.model.RemoveFromCartRequest
import com.zenrara.cart.domain.repository.CartRepository
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.ResponseResource.Companion.asSuccessOrNull
import com.zenrara.core.utilities.view.PaginationResponse
import com.zenrara.localstorage.DatastoreStorage
import com.zenrara.localstorage.LocalStorage
import com.zenrara.location.data.repository.LocationRepositoryImpl
import com.pridarex.kmmcommons.logging.error
import com.pridarex.kmmcommons.utils.json
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.builtins.SetSerializer

class CartRepositoryImpl : CartRepository {
    /**
     * Each dependency is created on first use, so building the repository does no work.
     */
    private val session by lazy { SessionLocalImpl() }
    private val localStorage by lazy { LocalStorage }
    private val remote by lazy { CartRemoteImpl() }
    private val locationRepository by lazy { LocationRepositoryImpl() }

    override suspend fun getAllCarts(page: Int): Flow<ResponseResource<PaginationResponse<Cart>>> = flow {
        // firstOrNull takes only the first stored location value; a missing or unsuccessful one
        // leaves both coordinates null.
        val lastKLocation = locationRepository.getSavedLocation().firstOrNull()?.asSuccessOrNull()
        val location = lastKLocation?.location
        // The collector gets both the repository and the outer flow collector, and the error
        // handler gets the outer collector, so results and failures are emitted to the caller's
        // flow.
        remote.getAllCarts(latitude = location?.latitude, longitude = location?.longitude, page)
            .catch { exception -> GetAllCartsErrorHandler(this@flow)(this, exception) }
            .collect(GetAllCartsCollector(this@CartRepositoryImpl, this))
    }

    override suspend fun getCartDetails(cartId: Long): Flow<ResponseResource<Cart>> = flow {
        // Unlike the other cart calls, this collector gets only the flow collector and not the
        // repository.
        remote.getCartDetails(cartId)
            .catch { exception -> CartDetailsErrorHandler(this@flow).handle(exception) }
            .collect(CartDetailsCollector(this))
    }

    override suspend fun deleteCart(cartId: Long): Flow<ResponseResource<Unit>> = flow {
        remote.deleteCart(cartId)
            .catch { exception -> DeleteCartErrorHandler(this@flow)(this, exception) }
            .collect(DeleteCartCollector(this@CartRepositoryImpl, this))
    }

    override suspend fun addToCart(addToCartRequest: AddToCartRequest): Flow<ResponseResource<Cart>> = flow {
        remote.addToCart(
            addToCartRequest.toRequestDto()
        )
            .catch { exception -> AddToCartErrorHandler(this@flow)(this, exception) }
            .collect(AddToCartCollector(this@CartRepositoryImpl, this))
    }

    /**
     * The request is split into its cart id and item id rather than mapped to a request object.
     */
    override suspend fun removeFromCart(removeFromCartRequest: RemoveFromCartRequest): Flow<ResponseResource<Cart>> =
        flow {
            remote.removeFromCart(
                cartId = removeFromCartRequest.cartId,
                cartItemId = removeFromCartRequest.cartItemId
            ).catch { exception -> RemoveFromCartErrorHandler(this@flow)(exception) }
                .collect(RemoveFromCartCollector(this@CartRepositoryImpl, this))
        }

    /**
     * A missing count is mapped to 0, so this flow emits 0 rather than null despite its nullable
     * type.
     */
    override suspend fun getCartCount(): Flow<Int?> = DatastoreStorage
        .getIntFlow(CART_COUNT_ARG)
        .map { it ?: 0 }

    /**
     * Reads the LocalStorage copy only; the DatastoreStorage copy feeds getCartCount.
     */
    override suspend fun getCartCountInt(): Int = LocalStorage.getInt(CART_COUNT_ARG) ?: 0

    override suspend fun getTotalNumberOfCarts(): Flow<ResponseResource<Int>> = flow {
        // A signed-out user gets a flow that completes without emitting anything.
        if (!session.isLoggedIn) return@flow
        val lastKLocation = locationRepository.getSavedLocation().firstOrNull()?.asSuccessOrNull()
        val location = lastKLocation?.location
        remote.getTotalNumberOfCarts(
            latitude = location?.latitude,
            longitude = location?.longitude
        )
            .catch { exception -> TotalNumberOfCartsErrorHandler(this@flow).handle(exception) }
            .collect(GetTotalNumberOfCartsCollector(this@CartRepositoryImpl, this))
    }

    /**
     * Writes the same value to both stores so the flow and the plain read agree.
     */
    internal suspend fun updateCartCount(cartCount: Int) {
        LocalStorage.putInt(CART_COUNT_ARG, cartCount)
        DatastoreStorage.putInt(CART_COUNT_ARG, cartCount)
    }

    /**
     * Each store is decremented from its own current value: 3 becomes 2, and a missing value
     * becomes 0. Stores that already differ stay different.
     */
    internal suspend fun decrementCartCount() {
        LocalStorage.putInt(CART_COUNT_ARG, LocalStorage.getInt(CART_COUNT_ARG)?.minus(1) ?: 0)
        DatastoreStorage.putInt(CART_COUNT_ARG, DatastoreStorage.getInt(CART_COUNT_ARG)?.minus(1) ?: 0)
    }

    override suspend fun getRecentlyViewedProducts(): Flow<ResponseResource<Set<BranchProduct>>> = flow {
        // The same literal key is used by every recently viewed method.
        val recentlyViewedProductsString = localStorage.getString("recently_viewed_products")
        if (recentlyViewedProductsString == null) {
            // With nothing stored, callers get an empty success and not an error.
            emit(ResponseResource.success(setOf()))
            return@flow
        }
        val recentlyViewedProducts = try {
            // A decode failure is logged and treated like an empty store below.
            json.decodeFromString(SetSerializer(BranchProduct.serializer()), recentlyViewedProductsString)
        } catch (e: Exception) {
            recentlyViewedProductsString.error("Failed to serialize object", e)
            null
        }
        if (recentlyViewedProducts == null) {
            emit(ResponseResource.success(setOf()))
            return@flow
        }
        // Refresh the stored products; fall back to the stored set when the request fails
        remote.getProductsByIds(
            request = GetProductsByIdsRequestDto(recentlyViewedProducts.map { it.integrationId })
        )
            .catch { RecentlyViewedSuccessEmitter(this@flow, recentlyViewedProducts).emit() }
            .collect(RecentlyViewedCollector(this@CartRepositoryImpl, this, recentlyViewedProducts))
    }

    override suspend fun addProductToRecentlyViewed(product: BranchProduct) {
        val recentlyViewedProductsString = localStorage
            .getString("recently_viewed_products")
        // A null or blank string takes the else branch and starts a fresh set.
        if (recentlyViewedProductsString.isNullOrBlank().not()) {
            // The key is read a second time here rather than reusing the value above.
            val recentlyViewedProducts = localStorage
                .getString("recently_viewed_products")
                ?.let { stored ->
                    try {
                        json.decodeFromString(SetSerializer(BranchProduct.serializer()), stored)
                    } catch (e: Exception) {
                        stored.error("Failed to serialize object", e)
                        null
                    }
                }
                ?.toMutableSet() ?: mutableSetOf()
            // The sets are insertion ordered, so removing an equal product before adding it moves
            // it to the end. Viewing A in [A, B, C] gives [B, C, A], which keeps the latest view
            // last. The set has no size limit.
            recentlyViewedProducts.remove(product)
            recentlyViewedProducts.add(product)
            // If the stored text fails to decode, a new set holding only this product is stored.
            localStorage.putString(
                key = "recently_viewed_products",
                value = json.encodeToString(SetSerializer(BranchProduct.serializer()), recentlyViewedProducts)
            )
        } else {
            // Any blank stored value is replaced by a set holding only this product.
            localStorage.putString(
                key = "recently_viewed_products",
                value = json.encodeToString(SetSerializer(BranchProduct.serializer()), setOf(product))
            )
        }
    }

    override suspend fun clearRecentlyViewed() {
        // Writes null under the key rather than an encoded empty set.
        localStorage.putString(
            key = "recently_viewed_products",
            value = null
        )
    }

    companion object {
        /**
         * The key shared by both count stores.
         */
        const val CART_COUNT_ARG = "cartCountArg"
    }
}
