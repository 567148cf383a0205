/*
 * Turns a saved-card response into CardDetails, failing only when the ID is null and otherwise
 * substituting "-", today's date or VISA for missing or unrecognised fields; the holder name is
 * always "-".
 */
package com.zenrara.payment.domain.mapper

import com.zenrara.payment.data.remote.dto.getCards.CardDetailsResponseDto
import com.zenrara.payment.domain.model.CardDetails
import com.zenrara.payment.domain.model.CardScheme
import com.pridarex.kmmcommons.utils.ApiMapper
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

class CardDetailsMapper : ApiMapper<CardDetailsResponseDto, CardDetails> {
    override fun mapToDomain(apiDTO: CardDetailsResponseDto): CardDetails {
        val cardId = apiDTO.id ?: throw Exception("Card ID cannot be null")
        // A last4 of "1234" gives "**** **** **** 1234", while a null or empty last4 gives "-".
        return CardDetails(
            id = cardId,
            cardHolderName = "-",
            cardNumber = apiDTO.last4.takeIf { !it.isNullOrEmpty() }?.let { apiDTO.last4?.let { "**** **** **** $it" } }
                ?: "-",
            expiryDate = runCatching {
                // A null year or month becomes Int.MIN_VALUE, which the LocalDate constructor
                // rejects, so runCatching returns the current UTC date; the day is always 1, so
                // year 2027 and month 5 give 2027-05-01.
                LocalDate(
                    apiDTO.expiryYear ?: Int.MIN_VALUE,
                    apiDTO.expiryMonth ?: Int.MIN_VALUE,
                    1
                )
            }.getOrDefault(Clock.System.now().toLocalDateTime(TimeZone.UTC).date),
            scheme = when (apiDTO.scheme) {
                "Visa" -> CardScheme.VISA
                "Mastercard" -> CardScheme.MASTERCARD
                "AmericanExpress" -> CardScheme.AMERICAN_EXPRESS
                "Mada" -> CardScheme.MADA
                else -> CardScheme.VISA
            },
            provider = apiDTO.provider ?: "-"
        )
    }
}
