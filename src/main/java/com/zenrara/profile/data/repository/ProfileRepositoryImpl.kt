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

/**
 * Every dependency is lazy, so nothing is built until the first call that needs it. Each method
 * returns a cold flow, so no request starts until the flow is collected.
 */
class ProfileRepositoryImpl : ProfileRepository {
    private val session : SessionLocalImpl by lazy { SessionLocalImpl() }
    private val remote : ProfileRemoteImpl by lazy { ProfileRemoteImpl() }
    private val localStorage by lazy { LocalStorage }
    private val createProfileMapper by lazy { CreateProfileMapper() }
    private val getProfileMapper by lazy { ProfileDetailsMapper() }
    private val merchantProfileMapper by lazy { MerchantProfileMapper() }
    private val primeStatusMapper by lazy { PrimeStatusMapper() }
    private val userCouponsMapper by lazy { UserCouponsMapper() }
    private val sanedMarketPlaceConfigMapper by lazy { SanedMarketPlaceConfigMapper() }
    private val ordersCountMapper by lazy { OrdersCountMapper() }
    private val walletBalanceMapper by lazy { WalletBalanceMapper() }
    companion object {
        private const val PRIME_STATUS_KEY = "prime_status"
    }
    override suspend fun createProfile(request: CreateProfileRequest): Flow<ResponseResource<CreateProfileResponse>> =
        flow {
            // The catch sits before collect, so it only handles failures from the remote flow. An
            // exception thrown by the mapper inside collect is not caught here and reaches the
            // caller.
            remote.createProfile(request.toRequestDto())
                .catch {
                    // A throwable with no message still yields an error result, using the fallback
                    // text.
                    emit(
                        ResponseResource.error(
                            it.message ?: "An unknown error occurred",
                            it
                        )
                    )
                }
                .collect { response ->
                    val mappedResponse = createProfileMapper.map(response)
                    emit(mappedResponse)
                }
        }

    /**
     * The remote flow carries no body, so each Unit it emits is turned into a no-content success.
     */
    override suspend fun updateProfile(request: UpdateProfileRequestDto): Flow<ResponseResource<Unit>> =
        flow {
            remote.updateProfile(request)
                .catch {
                    emit(
                        ResponseResource.error(
                            it.message ?: "An unknown error occurred",
                            it
                        )
                    )
                }
                .collect { it: Unit ->
                    emit(ResponseResource.successNoContent())
                }
        }

    override suspend fun getUserProfile(clearCache : Boolean): Flow<ResponseResource<ProfileDetails>> =
        flow {
            remote.getUserProfile(clearCache = clearCache)
                .catch { throwable ->
                    if (throwable is com.zenrara.core.utilities.exceptions.NotFoundException) {
                        // A not-found profile means the account is gone, so the session is cleared
                        // before the error is emitted. Callers that collect the error already see
                        // a logged-out state.
                        session.clearSession()
                        emit(
                            ResponseResource.error(
                                throwable.message ?: "Account not found",
                                throwable
                            )
                        )
                    } else {
                        emit(
                            ResponseResource.error(
                                throwable.message ?: "An unknown error occurred",
                                throwable
                            )
                        )
                    }
                }
                .collect { response ->
                    val mappedResponse = getProfileMapper.map(response)
                    emit(mappedResponse)
                }
        }

    override suspend fun getMerchantProfile(): Flow<ResponseResource<MerchantProfileResponse>> =
        flow {
            remote.getMerchantProfile()
                .catch {
                    emit(
                        ResponseResource.error(
                            it.message ?: "An unknown error occurred",
                            it
                        )
                    )
                }
                .collect { response ->
                    val mappedResponse = merchantProfileMapper.map(response)
                    emit(mappedResponse)
                }
        }

    override suspend fun getPrimeStatus(useCache: Boolean): Flow<ResponseResource<PrimeStatus>> =
        flow {
            // With no session the flow completes without emitting anything. Collectors must treat
            // an empty flow as "no data" rather than wait for a result or an error.
            if (!session.isLoggedIn()) {
                return@flow
            }

            // With useCache set, only local storage is read and the network is never called, even
            // when nothing is stored.
            if (useCache) {
                val cachedData = localStorage.getString(PRIME_STATUS_KEY)
                if (cachedData != null) {
                    val cachedPrimeStatus: PrimeStatus? = try {
                        json.decodeFromString<PrimeStatus>(cachedData)
                    } catch (e: Exception) {
                        // Undecodable cached data is logged and ignored rather than thrown, so a
                        // corrupt entry makes the flow finish empty.
                        error(cachedData, "Failed to serialize object", e)
                        null
                    }
                    if (cachedPrimeStatus != null) {
                        emit(ResponseResource.success(cachedPrimeStatus))
                    }
                }
                // This returns whether or not the cache produced a value, so a cache miss emits
                // nothing.
                return@flow
            }

            remote.getPrimeStatus()
                .catch { throwable ->
                    emit(
                        ResponseResource.error(
                            throwable.message ?: "An unknown error occurred",
                            throwable
                        )
                    )
                }
                .collect { response ->
                    val mappedResponse = primeStatusMapper.map(response)
                    // The result is written to storage before it is emitted, so a later call with
                    // useCache set can read it.
                    val jsonData = json.encodeToString(mappedResponse)
                    localStorage.set(PRIME_STATUS_KEY, jsonData)
                    emit(mappedResponse)
                }
        }

    override suspend fun getUserCoupons(): Flow<ResponseResource<UserCouponsResponse>> =
        flow {
            remote.getUserCoupons()
                .catch {
                    emit(
                        ResponseResource.error(
                            it.message ?: "An unknown error occurred",
                            it
                        )
                    )
                }
                .collect { response ->
                    val mappedResponse = userCouponsMapper.map(response)
                    emit(mappedResponse)
                }
        }

    override suspend fun getSanedMarketPlaceConfig(): Flow<ResponseResource<SanedMarketPlaceConfig>> =
        flow {
            remote.getSanedMarketPlaceConfig()
                .catch {
                    emit(
                        ResponseResource.error(
                            it.message ?: "An unknown error occurred",
                            it
                        )
                    )
                }
                .collect { response ->
                    val mappedResponse = sanedMarketPlaceConfigMapper.map(response)
                    emit(mappedResponse)
                }
        }

    override suspend fun getSanedMarketPlaceShipmentsCount(): Flow<ResponseResource<Int>> =
        flow {
            // Only the "shipments-ready" entry of the per-state counts is used.
            remote.getSanedMarketPlaceShipmentsCount()
                .catch {
                    emit(
                        ResponseResource.error(
                            it.message ?: "An unknown error occurred",
                            it
                        )
                    )
                }
                .collect { response ->
                    // Extract orders_count_by_state and get shipments-ready value
                    val shipmentsCount = response.data.orders_count_by_state["shipments-ready"] ?: 0
                    // A missing "shipments-ready" entry is reported as 0 rather than as an error.
                    emit(ResponseResource.success(shipmentsCount))
                }
        }

    override suspend fun getSanedMarketPlaceWebViewUrl(config: SanedMarketPlaceConfig): Flow<ResponseResource<String>> =
        flow {
            // The URL is built locally with no network call, so this flow always emits exactly one
            // success.
            val url = buildString {
                append("https://marketplace.example/store?clientId=")
                // Credentials are passed as percent-encoded values
                append(config.clientId.percentEncode())
                // The clientSecret parameter is left out entirely when the token is null or empty,
                // rather than sent blank.
                config.userToken?.takeIf { it.isNotEmpty() }?.let { token ->
                    append("&clientSecret=")
                    append(token.percentEncode())
                }
                append("&lang=")
                // Read language from pik-app-lang, default to "en"
                val appLang = localStorage.getString("pik-app-lang") ?: "en"
                // The language value is appended as stored, without the percent-encoding applied
                // to the credentials.
                append(appLang)
            }
            emit(ResponseResource.success(url))
        }

    override suspend fun getMerchantStoreLogo(storeId: Long): Flow<ResponseResource<String>> =
        flow {
            // The logo response is wrapped directly in a success, with no mapper in between.
            remote.getMerchantStoreLogo(storeId)
                .catch {
                    emit(
                        ResponseResource.error(
                            it.message ?: "An unknown error occurred",
                            it
                        )
                    )
                }
                .collect { response ->
                    emit(ResponseResource.success(response))
                }
        }

    override suspend fun getOrdersCount(): Flow<ResponseResource<OrdersCount>> =
        flow {
            remote.getOrdersCount()
                .catch {
                    emit(
                        ResponseResource.error(
                            it.message ?: "An unknown error occurred",
                            it
                        )
                    )
                }
                .collect { response ->
                    val mappedResponse = ordersCountMapper.map(response)
                    emit(mappedResponse)
                }
        }

    override suspend fun getWalletBalance(): Flow<ResponseResource<Double>> =
        flow {
            remote.getWalletBalance()
                .catch {
                    emit(
                        ResponseResource.error(
                            it.message ?: "An unknown error occurred",
                            it
                        )
                    )
                }
                .collect { response ->
                    val mappedResponse = walletBalanceMapper.map(response)
                    emit(mappedResponse)
                }
        }

}
