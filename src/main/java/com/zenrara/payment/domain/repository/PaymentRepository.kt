/*
 * Declares the payment data operations (configuration, stored cards, adding and deleting a card,
 * submitting a payment), each returned as a Flow of ResponseResource that callers collect for its
 * result.
 */
package com.zenrara.payment.domain.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.payment.domain.model.AddCard
import com.zenrara.payment.domain.model.CardDetails
import com.zenrara.payment.domain.model.PaymentConfigurations
import com.zenrara.payment.domain.model.SubmitPaymentRequest
import com.zenrara.payment.domain.model.SubmitPaymentResponse
import kotlinx.coroutines.flow.Flow

interface PaymentRepository {
  suspend fun getPaymentConfigurations(): Flow<ResponseResource<PaymentConfigurations>>

  suspend fun getCards(): Flow<ResponseResource<List<CardDetails>>>

  suspend fun addCard(): Flow<ResponseResource<AddCard>>

  /**
   * Success carries Unit, so callers learn only whether the card with this cardId was removed.
   */
  suspend fun deleteCard(cardId: String): Flow<ResponseResource<Unit>>

  suspend fun submitPayment(submitPaymentRequest: SubmitPaymentRequest): Flow<ResponseResource<SubmitPaymentResponse>>
}
