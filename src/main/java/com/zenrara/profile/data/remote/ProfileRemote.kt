/*
 * Defines the remote source for profile data. Each call suspends and returns a Flow of one
 * response, usually a DTO, for a single backend request. Callers collect these flows, but this
 * contract sets no order between calls.
 */
package com.zenrara.profile.data.remote

import com.zenrara.profile.data.remote.dto.createProfile.request.CreateProfileRequestDto
import com.zenrara.profile.data.remote.dto.createProfile.response.CreateProfileResponseDto
import com.zenrara.profile.data.remote.dto.getMerchantStoreLogo.GetMerchantStoreLogoResponseDto
import com.zenrara.profile.data.remote.dto.getOrdersCount.GetOrdersCountResponseDto
import com.zenrara.profile.data.remote.dto.getProfile.GetProfileResponseDto
import com.zenrara.profile.data.remote.dto.getProfile.MerchantProfileResponseDto
import com.zenrara.profile.data.remote.dto.getUserCoupons.GetUserCouponsResponseDto
import com.zenrara.profile.data.remote.dto.getWalletBalance.GetWalletBalanceResponseDto
import com.zenrara.profile.data.remote.dto.isPrime.IsPrimeResponseDto
import com.zenrara.profile.data.remote.dto.sanedMarketPlace.response.GetSanedMarketPlaceConfigResponseDto
import com.zenrara.profile.data.remote.dto.updateProfile.UpdateProfileRequestDto
import kotlinx.coroutines.flow.Flow

interface ProfileRemote {
    /**
     * clearCache is passed through to the implementation, and that implementation decides what
     * clearing means.
     */
    suspend fun getUserProfile(clearCache: Boolean): Flow<GetProfileResponseDto>
    suspend fun createProfile(request: CreateProfileRequestDto): Flow<CreateProfileResponseDto>
    suspend fun getPrimeStatus(): Flow<IsPrimeResponseDto>
    suspend fun getUserCoupons(): Flow<GetUserCouponsResponseDto>
    suspend fun getMerchantProfile(): Flow<MerchantProfileResponseDto>
    /**
     * Returns Flow<Unit>, so the caller learns that the update completed but gets no response
     * body.
     */
    suspend fun updateProfile(request: UpdateProfileRequestDto): Flow<Unit>
    /**
     * Emits the shipment count as a plain Int, not a DTO.
     */
    suspend fun getSanedMarketPlaceShipmentsCount(): Flow<Int>
    suspend fun getOrdersCount(): Flow<GetOrdersCountResponseDto>
    suspend fun getWalletBalance(): Flow<GetWalletBalanceResponseDto>
    suspend fun getMerchantStoreLogo(
        storeId: Long,
    ): Flow<GetMerchantStoreLogoResponseDto>

    /**
     * The emitted config may be null, so consumers must handle a missing config.
     */
    suspend fun getSanedMarketPlaceConfig(): Flow<GetSanedMarketPlaceConfigResponseDto?>
}
