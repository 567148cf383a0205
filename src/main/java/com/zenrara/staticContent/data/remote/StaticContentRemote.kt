/*
 * Declares suspend remote calls that deliver generic content DTOs and a VAT certificate string as
 * flows.
 */
package com.zenrara.staticcontent.data.remote

import com.zenrara.staticcontent.data.remote.dto.getStaticContent.GetStaticContentDto

import kotlinx.coroutines.flow.Flow

interface StaticContentRemote {
    suspend fun getAboutUsAndPrivacy(request: Int): Flow<GetStaticContentDto>

    suspend fun getVatCertificate(): Flow<String>
}
