/*
 * Builds a store-sized image URL from each logo response and sends it downstream as a success
 * resource.
 */
package com.zenrara.profile.data.repository

import com.zenrara.core.utilities.ImageHelper
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.profile.data.remote.dto.getMerchantStoreLogo.GetMerchantStoreLogoResponseDto
import kotlinx.coroutines.flow.FlowCollector

class MerchantStoreLogoSuccessCollector(
    private val collector: FlowCollector<ResponseResource<String>>,
) : FlowCollector<GetMerchantStoreLogoResponseDto> {
    override suspend fun emit(value: GetMerchantStoreLogoResponseDto) {
        // A null logoUrl becomes an empty string, so a missing logo still yields a success. A new
        // ImageHelper is created on each emission.
        val url = ImageHelper().getImageUrl(value.logoUrl ?: "", ImageHelper.ImageSize.STORE)
        collector.emit(ResponseResource.success(url))
    }
}
