/*
 * Wraps the remote payment calls as flows of ResponseResource, turning each DTO the remote emits
 * into a domain model wrapped as success. Any exception from the remote flow becomes a single
 * error carrying userErrorMessage(). Each method does its work only when the returned flow is
 * collected.
 */
package com.zenrara.payment.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.payment.data.remote.source.PaymentRemoteImpl
import com.zenrara.payment.domain.mapper.AddCardMapper
import com.zenrara.payment.domain.mapper.CardDetailsMapper
import com.zenrara.payment.domain.mapper.PaymentConfigurationsMapper
import com.zenrara.payment.domain.mapper.SubmitPaymentResponseMapper
import com.zenrara.payment.domain.mapper.toRequestDto
import com.zenrara.payment.domain.model.AddCard
import com.zenrara.payment.domain.model.CardDetails
import com.zenrara.payment.domain.model.PaymentConfigurations
import com.zenrara.payment.domain.model.SubmitPaymentRequest
import com.zenrara.payment.domain.model.SubmitPaymentResponse
import com.zenrara.payment.domain.repository.PaymentRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class PaymentRepositoryImpl : PaymentRepository {

    /**
     * Created on first use and kept for the life of this repository instance, so every method
     * shares one remote.
     */
    private val remote by lazy { PaymentRemoteImpl() }
    /**
     * The mappers are lazy too; each is built only when its method first maps a value.
     */
    internal val addCardMapper by lazy { AddCardMapper() }
    internal val getCardsMapper by lazy { CardDetailsMapper() }
    internal val paymentConfigurationsMapper by lazy { PaymentConfigurationsMapper() }
    internal val submitPaymentResponseMapper by lazy { SubmitPaymentResponseMapper() }

    override suspend fun addCard(): Flow<ResponseResource<AddCard>> = flow {
        // catch only sees exceptions from the remote flow above it. It emits one error and the
        // flow then ends. An exception thrown by mapToDomain inside collect is not caught and
        // reaches the collector.
        remote
            .addCard()
            .catch { e -> this@flow.emit(ResponseResource.error(e.userErrorMessage())) }
            .collect { dto -> emit(ResponseResource.success(addCardMapper.mapToDomain(dto))) }
    }

    /**
     * The remote's Unit value is passed through unchanged, so success here carries no data.
     */
    override suspend fun deleteCard(cardId: String): Flow<ResponseResource<Unit>> = flow {
        remote
            .deleteCard(cardId)
            .catch { e -> this@flow.emit(ResponseResource.error(e.userErrorMessage())) }
            .collect { emit(ResponseResource.success(it)) }
    }

    /**
     * Each element is mapped one by one. An empty list from the remote gives a success holding an
     * empty list.
     */
    override suspend fun getCards(): Flow<ResponseResource<List<CardDetails>>> = flow {
        remote
            .getCards()
            .catch { e -> this@flow.emit(ResponseResource.error(e.userErrorMessage())) }
            .collect { list -> emit(ResponseResource.success(list.map { getCardsMapper.mapToDomain(it) })) }
    }

    override suspend fun getPaymentConfigurations(): Flow<ResponseResource<PaymentConfigurations>> = flow {
        remote
            .getPaymentConfigurations()
            .catch { e -> this@flow.emit(ResponseResource.error(e.userErrorMessage())) }
            .collect { dto -> emit(ResponseResource.success(paymentConfigurationsMapper.mapToDomain(dto))) }
    }

    /**
     * toRequestDto runs when the flow is collected but outside the catched remote flow, so a
     * failure there is not turned into an error.
     */
    override suspend fun submitPayment(submitPaymentRequest: SubmitPaymentRequest): Flow<ResponseResource<SubmitPaymentResponse>> = flow {
        remote
            .submitPayment(submitPaymentRequest.toRequestDto())
            .catch { e -> this@flow.emit(ResponseResource.error(e.userErrorMessage())) }
            .collect { response -> emit(ResponseResource.success(submitPaymentResponseMapper.mapToDomain(response))) }
    }

}
