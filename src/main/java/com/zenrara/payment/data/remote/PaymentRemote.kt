/*
 * Declares the remote calls for payment configuration, order payment and saved cards, each a
 * suspend function returning a Flow of decoded response DTOs. Only submitPayment takes a request
 * body, and only deleteCard takes an identifier.
 */
package com.zenrara.payment.data.remote

import com.zenrara.payment.data.remote.dto.addCard.response.AddCardResponseDto
import com.zenrara.payment.data.remote.dto.getCards.CardDetailsResponseDto
import com.zenrara.payment.data.remote.dto.getPaymentConfigurations.response.GetPaymentConfigurationsResponseDto
import com.zenrara.payment.data.remote.dto.submitPayment.request.SubmitPaymentRequestDto
import com.zenrara.payment.data.remote.dto.submitPayment.response.SubmitPaymentResponseDto

import kotlinx.coroutines.flow.Flow

interface PaymentRemote {

    // Payment Configuration
    suspend fun getPaymentConfigurations(): Flow<GetPaymentConfigurationsResponseDto>

    // Payment
    suspend fun submitPayment(submitPaymentRequest: SubmitPaymentRequestDto): Flow<SubmitPaymentResponseDto>

    // Cards
    suspend fun getCards(): Flow<List<CardDetailsResponseDto>>

    /**
     * Takes no card details; the response carries an id plus redirect, success and fail URLs.
     */
    suspend fun addCard(): Flow<AddCardResponseDto>

    /**
     * Emits Unit instead of a response body.
     */
    suspend fun deleteCard(cardId: String): Flow<Unit>
}
