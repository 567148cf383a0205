/*
 * Converts the add-card response into an AddCard, requiring a redirect URL and filling a missing
 * success or fail URL with a fixed default.
 */
package com.zenrara.payment.domain.mapper

import com.zenrara.payment.data.remote.dto.addCard.response.AddCardResponseDto
import com.zenrara.payment.domain.model.AddCard
import com.pridarex.kmmcommons.utils.ApiMapper

class AddCardMapper : ApiMapper<AddCardResponseDto, AddCard> {
    override fun mapToDomain(apiDTO: AddCardResponseDto): AddCard {
       // A null redirect URL stops mapping with a generic Exception, which callers must catch.
       val redirectUrl = apiDTO.redirectUrl ?: throw Exception("Redirect URL cannot be null")
       val successUrl = apiDTO.successUrl ?: "PaymentSuccess"
       val failUrl = apiDTO.failUrl ?: "PaymentError"
        return AddCard(
            redirectUrl = redirectUrl,
            successUrl = successUrl,
            failUrl = failUrl
        )
    }
}
