/*
 * Declares the contract for loading contact-us details for an app type as a flow of network
 * resources.
 */
package com.zenrara.contactsus.domain.repository

import com.zenrara.contactsus.domain.model.ContactUsDetails
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.Flow

interface ContactUsRepository {
    suspend fun getContactUs(
        appType: Int
    ): Flow<ResponseResource<ContactUsDetails>>
}
