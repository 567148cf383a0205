/*
 * Wraps the remote address calls so that callers receive ResponseResource values. Each method
 * returns a cold flow that starts its remote flow only when collected. A failure upstream becomes
 * one error resource carrying the throwable's userErrorMessage. Each value emitted by the remote
 * call becomes a success resource, mapped to domain models where needed. The remote source and
 * mappers are created once per repository instance, on first use.
 */
package com.zenrara.address.data.repository

import com.zenrara.address.data.remote.dto.updateAddress.request.UpdateAddressRequestDto
import com.zenrara.address.data.remote.source.AddressRemoteImpl
import com.zenrara.address.domain.mapper.AddressDetailsMapper
import com.zenrara.address.domain.mapper.CreateAddressMapper
import com.zenrara.address.domain.mapper.toRequestDto
import com.zenrara.address.domain.model.AddressDetails
import com.zenrara.address.domain.model.CreateAddressRequest
import com.zenrara.address.domain.repository.AddressRepository
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class AddressRepositoryImpl: AddressRepository {

    /**
     * The lazy delegates build the remote source and mappers on first access, so a repository that
     * is never called creates none of them.
     */
    private val remote by lazy { AddressRemoteImpl() }
    private val createAddressMapper by lazy { CreateAddressMapper() }
    private val addressDetailsMapper by lazy { AddressDetailsMapper() }

    /**
     * The request is turned into its DTO when the flow is collected. Because catch sits before
     * collect, it only handles remote failures; an exception thrown by the mapper escapes to the
     * collector.
     */
    override suspend fun createAddress(request: CreateAddressRequest): Flow<ResponseResource<AddressDetails>> {
        return flow {
            remote.createAddress(request.toRequestDto())
                .catch { emit(ResponseResource.error(it.userErrorMessage())) }
                .collect { emit(ResponseResource.success(data = createAddressMapper.mapToDomain(it))) }
        }
    }

    /**
     * The DTO goes to the remote call unchanged, and the Unit it emits is passed through as the
     * success data.
     */
    override suspend fun updateAddress(addressId: String, request: UpdateAddressRequestDto): Flow<ResponseResource<Unit>> {
        return flow {
            remote.updateAddress(addressId, request)
                .catch { emit(ResponseResource.error(it.userErrorMessage())) }
                .collect { emit(ResponseResource.success(data = it)) }
        }
    }

    override suspend fun getUserAddress(addressId: String): Flow<ResponseResource<AddressDetails>> {
        return flow {
            remote.getUserAddress(addressId)
                .catch { emit(ResponseResource.error(it.userErrorMessage())) }
                .collect { emit(ResponseResource.success(data = addressDetailsMapper.mapToDomain(it))) }
        }
    }

    override suspend fun getAddressList(): Flow<ResponseResource<List<AddressDetails>>> {
        return flow {
            remote.getAddressList()
                .catch { emit(ResponseResource.error(it.userErrorMessage())) }
                .collect { address ->
                    val domainData = address.map { addressDetailsMapper.mapToDomain(it) }
                    emit(ResponseResource.success(data = domainData))
                }
        }
    }

    /**
     * Errors and results are wrapped the same way as in updateAddress.
     */
    override suspend fun deleteUserAddress(addressId: String): Flow<ResponseResource<Unit>> {
        return flow {
            remote.deleteUserAddress(addressId = addressId)
                .catch { emit(ResponseResource.error(it.userErrorMessage())) }
                .collect { emit(ResponseResource.success(data = it)) }
        }
    }
}
