/*
 * Turns the remote contact data into a flow of ResponseResource. Each DTO from the remote flow is
 * mapped to ContactUsDetails and emitted as success, while an upstream exception becomes one error
 * result with a user-facing message.
 */
package com.zenrara.contactsus.data.repository

import com.zenrara.contactsus.data.remote.source.ContactUsRemoteImpl
import com.zenrara.contactsus.domain.mapper.ContactUsMapper
import com.zenrara.contactsus.domain.model.ContactUsDetails
import com.zenrara.contactsus.domain.repository.ContactUsRepository
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class ContactUsRepositoryImpl : ContactUsRepository {

    private val remote: ContactUsRemoteImpl by lazy {
        ContactUsRemoteImpl()
    }

    private val getContactUsMapper: ContactUsMapper by lazy {
        ContactUsMapper()
    }


    override suspend fun getContactUs(appType: Int): Flow<ResponseResource<ContactUsDetails>> {
        return flow {
            remote.getContactUs(appType)
                .catch {
                    // Because catch comes before collect, it handles only failures from the remote
                    // flow. An exception from the mapper inside collect is not caught here and
                    // reaches the caller.
                    emit(ResponseResource.error(it.userErrorMessage()))
                }
                .collect {
                    emit(ResponseResource.success(getContactUsMapper.mapToDomain(it)))
                }
        }

    }
}
