/*
 * Implements the profile repository by wrapping each remote call in a cold flow that the caller
 * collects. Each remote-backed method collects the remote flow and hands every emitted value to a
 * per-call collector object. Exceptions from upstream go to a per-call error handler, and both the
 * collector and the handler write into the same outer flow. Collectors and handlers that receive
 * this repository can use its internal session, storage and mapper fields. Prime status is the
 * only method here that checks login state and can answer from local storage without calling the
 * remote source.
 */
package com.zenrara.profile.data.repository

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.localstorage.LocalStorage
import com.zenrara.profile.data.remote.dto.updateProfile.UpdateProfileRequestDto
import com.zenrara.profile.data.remote.source.ProfileRemoteImpl
import com.zenrara.profile.domain.mapper.CreateProfileMapper
import com.zenrara.profile.domain.mapper.MerchantProfileMapper
import com.zenrara.profile.domain.mapper.OrdersCountMapper
import com.zenrara.profile.domain.mapper.PrimeStatusMapper
import com.zenrara.profile.domain.mapper.ProfileDetailsMapper
import com.zenrara.profile.domain.mapper.SanedMarketPlaceConfigMapper
import com.zenrara.profile.domain.mapper.UserCouponsMapper
import com.zenrara.profile.domain.mapper.WalletBalanceMapper
import com.zenrara.profile.domain.mapper.toRequestDto
import com.zenrara.profile.domain.model.CreateProfileRequest
import com.zenrara.profile.domain.model.CreateProfileResponse
import com.zenrara.profile.domain.model.MerchantProfileResponse
import com.zenrara.profile.domain.model.OrdersCount
import com.zenrara.profile.domain.model.PrimeStatus
import com.zenrara.profile.domain.model.ProfileDetails
import com.zenrara.profile.domain.model.SanedMarketPlaceConfig
import com.zenrara.profile.domain.model.UserCouponsResponse
import com.zenrara.profile.domain.repository.ProfileRepository
import com.pridarex.kmmcommons.logging.error
import com.pridarex.kmmcommons.utils.json
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.encodeToString

class ProfileRepositoryImpl : ProfileRepository {
    /**
     * Every dependency is created on first access through lazy, so building the repository itself
     * does no work. The internal fields are visible to the collector and handler classes in this
     * module that are given this instance.
     */
    internal val session : SessionLocalImpl by lazy { SessionLocalImpl() }
    private val remote : ProfileRemoteImpl by lazy { ProfileRemoteImpl() }
    /**
     * LocalStorage is a singleton object, so this lazy only defers taking the reference.
     */
    internal val localStorage by lazy { LocalStorage }
    internal val createProfileMapper by lazy { CreateProfileMapper() }
    internal val getProfileMapper by lazy { ProfileDetailsMapper() }
    internal val merchantProfileMapper by lazy { MerchantProfileMapper() }
    internal val primeStatusMapper by lazy { PrimeStatusMapper() }
    internal val userCouponsMapper by lazy { UserCouponsMapper() }
    internal val sanedMarketPlaceConfigMapper by lazy { SanedMarketPlaceConfigMapper() }
    internal val ordersCountMapper by lazy { OrdersCountMapper() }
    internal val walletBalanceMapper by lazy { WalletBalanceMapper() }
    companion object {
        /**
         * Key whose stored JSON string getPrimeStatus decodes when the cache is requested.
         */
        private const val PRIME_STATUS_KEY = "prime_status"
    }
    override suspend fun createProfile(request: CreateProfileRequest): Flow<ResponseResource<CreateProfileResponse>> =
        flow {
            // catch only sees exceptions thrown upstream by the remote flow. An exception thrown
            // inside the success collector is not caught here and reaches whoever collects the
            // returned flow. Handlers get this@flow so their emissions go into the returned flow,
            // not the remote one.
            remote.createProfile(request.toRequestDto())
                .catch { CreateProfileErrorHandler(this@flow)(it) }
                .collect(CreateProfileSuccessCollector(this, this@ProfileRepositoryImpl))
        }

    override suspend fun updateProfile(request: UpdateProfileRequestDto): Flow<ResponseResource<Unit>> =
        flow {
            remote.updateProfile(request)
                .catch { UpdateProfileErrorHandler(this@flow)(it) }
                .collect(UpdateProfileCollector(this))
        }

    override suspend fun getUserProfile(clearCache : Boolean): Flow<ResponseResource<ProfileDetails>> =
        flow {
            // An authentication failure signs the user out before the error is emitted.
            remote.getUserProfile(clearCache = clearCache)
                .catch { UserProfileErrorHandler(this@ProfileRepositoryImpl, this@flow).handle(it) }
                .collect(UserProfileCollector(this, this@ProfileRepositoryImpl))
        }

    override suspend fun getMerchantProfile(): Flow<ResponseResource<MerchantProfileResponse>> =
        flow {
            remote.getMerchantProfile()
                .catch { MerchantProfileErrorHandler(this@flow)(it) }
                .collect(MerchantProfileSuccessCollector(this, this@ProfileRepositoryImpl))
        }

    override suspend fun getPrimeStatus(useCache: Boolean): Flow<ResponseResource<PrimeStatus>> =
        flow {
            // A signed-out user gets a flow that completes without emitting anything, so callers
            // must cope with receiving no value at all, not just an error.
            if (!session.isLoggedIn) {
                return@flow
            }

            // With useCache the remote source is never called. A missing or undecodable cache
            // entry also ends the flow with no emission, and there is no fallback to the network.
            if (useCache) {
                val cachedData = localStorage.getString(PRIME_STATUS_KEY)
                if (cachedData != null) {
                    val cachedPrimeStatus: PrimeStatus? = try {
                        // A decode failure is passed to error together with the raw cached text
                        // and becomes null instead of propagating, so a corrupt entry cannot fail
                        // the flow.
                        json.decodeFromString<PrimeStatus>(cachedData)
                    } catch (e: Exception) {
                        error(cachedData, "Failed to serialize object", e)
                        null
                    }
                    if (cachedPrimeStatus != null) {
                        emit(ResponseResource.success(cachedPrimeStatus))
                    }
                }
                return@flow
            }

            // Reached only when useCache is false. Unlike the other success collectors, this one
            // is built with the repository first and the flow collector second.
            remote.getPrimeStatus()
                .catch { PrimeStatusErrorHandler(this@flow)(it) }
                .collect(PrimeStatusSuccessCollector(this@ProfileRepositoryImpl, this))
        }

    override suspend fun getUserCoupons(): Flow<ResponseResource<UserCouponsResponse>> =
        flow {
            remote.getUserCoupons()
                .catch { UserCouponsErrorHandler(this@flow).handle(it) }
                .collect(UserCouponsCollector(this, this@ProfileRepositoryImpl))
        }

    override suspend fun getSanedMarketPlaceConfig(): Flow<ResponseResource<SanedMarketPlaceConfig>> =
        flow {
            remote.getSanedMarketPlaceConfig()
                .catch { SanedMarketPlaceConfigErrorHandler(this@flow).handle(it) }
                .collect(SanedMarketPlaceConfigCollector(this, this@ProfileRepositoryImpl))
        }

    override suspend fun getSanedMarketPlaceShipmentsCount(): Flow<ResponseResource<Int>> =
        flow {
            remote.getSanedMarketPlaceShipmentsCount()
                .catch { SanedMarketPlaceShipmentsCountErrorHandler(this@flow).handle(it) }
                .collect(SanedMarketPlaceShipmentsCountCollector(this))
        }

    override suspend fun getSanedMarketPlaceWebViewUrl(config: SanedMarketPlaceConfig): Flow<ResponseResource<String>> =
        flow {
            // No remote flow or catch is involved here. The emitter writes into this flow
            // directly, so any exception it throws reaches the collector of the returned flow
            // unhandled.
            SanedMarketPlaceWebViewUrlEmitter(config, this@ProfileRepositoryImpl).emit(this)
        }

    override suspend fun getMerchantStoreLogo(storeId: Long): Flow<ResponseResource<String>> =
        flow {
            remote.getMerchantStoreLogo(storeId)
                .catch { MerchantStoreLogoErrorHandler(this@flow)(it) }
                .collect(MerchantStoreLogoSuccessCollector(this))
        }

    override suspend fun getOrdersCount(): Flow<ResponseResource<OrdersCount>> =
        flow {
            remote.getOrdersCount()
                .catch { OrdersCountErrorHandler(this@flow)(it) }
                .collect(OrdersCountSuccessCollector(this, this@ProfileRepositoryImpl))
        }

    override suspend fun getWalletBalance(): Flow<ResponseResource<Double>> =
        flow {
            // As with every remote-backed method here, nothing runs until the returned flow is
            // collected, and each new collection calls the matching remote method again.
            remote.getWalletBalance()
                .catch { WalletBalanceErrorHandler(this@flow)(it) }
                .collect(WalletBalanceCollector(this, this@ProfileRepositoryImpl))
        }

}
