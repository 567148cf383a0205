/*
 * Declares the profile feature's remote operations for the user, the merchant and the Saned
 * marketplace. Every method is suspend and returns a Flow of ResponseResource wrapping its result,
 * so callers collect a stream.
 */
package com.zenrara.profile.domain.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.profile.data.remote.dto.updateProfile.UpdateProfileRequestDto
import com.zenrara.profile.domain.model.CreateProfileRequest
import com.zenrara.profile.domain.model.CreateProfileResponse
import com.zenrara.profile.domain.model.MerchantProfileResponse
import com.zenrara.profile.domain.model.OrdersCount
import com.zenrara.profile.domain.model.PrimeStatus
import com.zenrara.profile.domain.model.ProfileDetails
import com.zenrara.profile.domain.model.SanedMarketPlaceConfig
import com.zenrara.profile.domain.model.UserCouponsResponse

import kotlinx.coroutines.flow.Flow

interface ProfileRepository {
    suspend fun getUserProfile(clearCache: Boolean = false): Flow<ResponseResource<ProfileDetails>>
    suspend fun getUserCoupons(): Flow<ResponseResource<UserCouponsResponse>>
    suspend fun getWalletBalance(): Flow<ResponseResource<Double>>
    /**
     * The cache flags have opposite senses: getUserProfile takes clearCache and getPrimeStatus
     * takes useCache, and both default to false.
     */
    suspend fun getPrimeStatus(
        useCache: Boolean = false
    ): Flow<ResponseResource<PrimeStatus>>
    /**
     * Takes the data-layer UpdateProfileRequestDto rather than a domain model, and emits Unit, so
     * callers only learn whether the update worked.
     */
    suspend fun updateProfile(request: UpdateProfileRequestDto): Flow<ResponseResource<Unit>>
    suspend fun getMerchantProfile(): Flow<ResponseResource<MerchantProfileResponse>>
    /**
     * Looks up the logo for one store by its numeric id and emits it as a String.
     */
    suspend fun getMerchantStoreLogo(storeId: Long): Flow<ResponseResource<String>>
    suspend fun createProfile(request: CreateProfileRequest): Flow<ResponseResource<CreateProfileResponse>>
    /**
     * Expects a SanedMarketPlaceConfig such as the one getSanedMarketPlaceConfig emits, and
     * returns the URL as a plain String.
     */
    suspend fun getSanedMarketPlaceWebViewUrl(
        config: SanedMarketPlaceConfig
    ): Flow<ResponseResource<String>>
    suspend fun getSanedMarketPlaceConfig(): Flow<ResponseResource<SanedMarketPlaceConfig>>
    suspend fun getSanedMarketPlaceShipmentsCount(): Flow<ResponseResource<Int>>
    suspend fun getOrdersCount(): Flow<ResponseResource<OrdersCount>>
}
