/*
 * Contract that fetches contact-us details for an app type as a Flow.
 */
package com.zenrara.contactsus.data.remote

import com.zenrara.contactsus.data.remote.dto.getContactUs.GetContactUsDto
import kotlinx.coroutines.flow.Flow

interface ContactUsRemote {
    suspend fun getContactUs(appType: Int): Flow<GetContactUsDto>
}
