/*
 * Declares the network calls for a user's saved addresses: fetch one, fetch all, delete, create
 * and update. Each call suspends and returns a Flow.
 */
package com.zenrara.address.data.remote

import com.zenrara.address.data.remote.dto.createAddress.request.CreateAddressRequestDto
import com.zenrara.address.data.remote.dto.createAddress.response.CreateAddressResponseDto
import com.zenrara.address.data.remote.dto.getAddress.AddressDetailsResponseDto
import com.zenrara.address.data.remote.dto.updateAddress.request.UpdateAddressRequestDto
import kotlinx.coroutines.flow.Flow

interface AddressRemote {
    suspend fun getUserAddress(addressId:String): Flow<AddressDetailsResponseDto>
    suspend fun getAddressList(): Flow<List<AddressDetailsResponseDto>>
    /**
     * Delete and update emit only Unit, so no changed address comes back.
     */
    suspend fun deleteUserAddress(addressId:String): Flow<Unit>
    suspend fun createAddress(request: CreateAddressRequestDto): Flow<CreateAddressResponseDto>
    suspend fun updateAddress(addressId:String,request: UpdateAddressRequestDto): Flow<Unit>
}
