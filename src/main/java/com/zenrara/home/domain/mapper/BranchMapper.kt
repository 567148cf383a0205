package com.zenrara.home.domain.mapper

import com.zenrara.core.utilities.ImageHelper
import com.zenrara.home.data.remote.dto.cmsSections.response.BranchItemResponseDto
import com.zenrara.home.domain.model.Branch
import com.pridarex.kmmcommons.utils.ApiMapper

class BranchMapper : ApiMapper<BranchItemResponseDto, Branch> {

    /**
     * Missing text becomes "-", and missing ids become Long.MIN_VALUE. Localized names fall back
     * to the plain name and then to "-".
     */
    override fun mapToDomain(apiDTO: BranchItemResponseDto): Branch {
        // Double.MIN_VALUE is the smallest positive double, not a negative one. A missing distance
        // therefore reads as just above zero.
        return Branch(
            id = apiDTO.id ?: Long.MIN_VALUE,
            name = apiDTO.name ?: "-",
            nameEn = apiDTO.englishName ?: apiDTO.name ?: "-",
            nameAr = apiDTO.arabicName ?: apiDTO.name ?: "-",
            locationDistance = apiDTO.distance ?: Double.MIN_VALUE,
            isBranchOpen = apiDTO.isOpen ?: false,
            isExpressDelivery = apiDTO.isExpress ?: false,
            storeLogo = ImageHelper().getImageUrl(
                apiDTO.store?.logoURL,
                ImageHelper.ImageSize.STORE,
            ),
            storeId = apiDTO.store?.id ?: Long.MIN_VALUE,
            storeName = apiDTO.store?.name ?: "-",
            storeNameEn = apiDTO.store?.englishName ?: apiDTO.store?.name ?: "-",
            storeNameAr = apiDTO.store?.arabicName ?: apiDTO.store?.name ?: "-",
        )
    }
}
