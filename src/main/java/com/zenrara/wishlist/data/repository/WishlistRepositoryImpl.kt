/*
 * Wraps the remote wishlist source, turning each response into a ResponseResource of domain models
 * and converting upstream failures into error results. getWishlist and toggleWishlist each return
 * a cold flow that collects the remote flow only when collected itself. toggleWishlist also saves
 * its mapped result as JSON under "wishlist_cache", and isItemFavorite answers from that stored
 * copy without a network call.
 */
package com.zenrara.wishlist.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.localstorage.LocalStorage
import com.zenrara.wishlist.data.remote.source.WishlistRemoteImpl
import com.zenrara.wishlist.domain.mapper.ToggleWishlistMapper
import com.zenrara.wishlist.domain.mapper.WishlistMapper
import com.zenrara.wishlist.domain.mapper.toRequestDto
import com.zenrara.wishlist.domain.model.ToggleWishlistRequest
import com.zenrara.wishlist.domain.model.ToggleWishlistResponseItem
import com.zenrara.wishlist.domain.model.WishlistItem
import com.zenrara.wishlist.domain.repository.WishlistRepository
import com.pridarex.kmmcommons.logging.error
import com.pridarex.kmmcommons.utils.json
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

class WishlistRepositoryImpl() : WishlistRepository {

    private val remote: WishlistRemoteImpl by lazy { WishlistRemoteImpl() }
    private val wishlistMapper: WishlistMapper by lazy { WishlistMapper() }
    private val addToWishlistMapper: ToggleWishlistMapper by lazy { ToggleWishlistMapper() }
    private val localStorage: LocalStorage by lazy { LocalStorage }

    override suspend fun getWishlist(
        latitude: Double?,
        longitude: Double?,
        clearCache: Boolean
    ): Flow<ResponseResource<List<WishlistItem>>> {
        return flow {
            // catch only intercepts exceptions thrown upstream by the remote flow, so a failure
            // inside mapToDomain in collect still propagates to the caller instead of becoming an
            // error result.
            remote.getWishlist(latitude, longitude, clearCache)
                .catch { e ->
                    emit(ResponseResource.error(e.userErrorMessage()))
                }.collect { response ->
                    emit(ResponseResource.success(response.map {
                        wishlistMapper.mapToDomain(it)
                    }))
                }
        }
    }

    override suspend fun toggleWishlist(request: ToggleWishlistRequest): Flow<ResponseResource<List<ToggleWishlistResponseItem>>> {
        return flow {
            remote.toggleWishlist(request.toRequestDto())
                .catch { e ->
                    emit(ResponseResource.error(e.userErrorMessage()))
                }.collect { response ->
                    val domainItems = addToWishlistMapper.mapToDomain(response)
                    // Keep the latest wishlist state so favourites can be checked offline
                    localStorage.putString(
                        "wishlist_cache",
                        json.encodeToString(domainItems)
                    )
                    emit(ResponseResource.success(domainItems))
                }
        }
    }

    fun isItemFavorite(itemId: String, branchId: Long): Boolean {
        // An empty itemId or a zero branchId returns false without touching storage.
        if (itemId == "" || branchId == 0L)
            return false

        // contains uses equals on ToggleWishlistResponseItem, so a match needs a cached entry
        // equal to this id and branch pair.
        val targetItem = ToggleWishlistResponseItem(itemId, branchId)
        val cached = localStorage.getString("wishlist_cache") ?: return false
        // Unreadable cached JSON is logged and then treated like an absent cache, giving false
        // rather than throwing.
        val cachedItems = try {
            json.decodeFromString<List<ToggleWishlistResponseItem>>(cached)
        } catch (e: Exception) {
            cached.error("Failed to serialize object", e)
            null
        }
        return cachedItems?.contains(targetItem) ?: false
    }
}
