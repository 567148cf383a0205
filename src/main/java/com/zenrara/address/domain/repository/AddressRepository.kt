/*
 * Defines the address operations that the domain layer calls. Each one is a suspend function that
 * returns a Flow of ResponseResource, so callers collect its emissions instead of receiving a
 * single value.
 */
package com.zenrara.address.domain.repository

import com.zenrara.address.data.remote.dto.updateAddress.request.UpdateAddressRequestDto
import com.zenrara.address.domain.model.AddressDetails
import com.zenrara.address.domain.model.CreateAddressRequest
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.Flow

interface AddressRepository {
    suspend fun getAddressList(): Flow<ResponseResource<List<AddressDetails>>>
    suspend fun getUserAddress(addressId: String): Flow<ResponseResource<AddressDetails>>
    /**
     * Update and delete emit only Unit, so a caller must fetch again to see the change, while
     * create emits the resulting AddressDetails.
     */
    suspend fun updateAddress(
        addressId: String,
        request: UpdateAddressRequestDto,
    ): Flow<ResponseResource<Unit>>

    suspend fun deleteUserAddress(addressId: String): Flow<ResponseResource<Unit>>
    suspend fun createAddress(request: CreateAddressRequest): Flow<ResponseResource<AddressDetails>>
}
