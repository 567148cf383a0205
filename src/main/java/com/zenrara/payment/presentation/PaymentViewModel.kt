/*
 * Drives a payment-cards screen: UI events enter through onEvent, which dispatches to handlers
 * that collect repository flows and fold each ResponseResource into one of two state flows. One
 * flow holds the card list and the add-card result; the other holds card-deletion progress. Each
 * failure is split by type: an AuthenticationException goes into authException and anything else
 * into a UiError, and both carry actions that call dismissError. A finished add-card flow or a
 * successful delete sends GetCardsList back through onEvent, so the list is fetched again after
 * those changes.
 */
package com.zenrara.payment.presentation

import com.zenrara.analytics.Analytics
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.payment.data.repository.PaymentRepositoryImpl
import com.zenrara.payment.presentation.data.CardsListState
import com.zenrara.payment.presentation.data.DeleteCardState
import com.zenrara.payment.presentation.data.PaymentEvents
import com.zenrara.payment.presentation.data.UiAddCardMapper
import com.zenrara.payment.presentation.data.UiCardMapper
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PaymentViewModel : ViewModel() {

    /**
     * The repository and both mappers are built lazily, on the first handler call that touches
     * them.
     */
    private val repository by lazy { PaymentRepositoryImpl() }

    private val uiCardMapper by lazy { UiCardMapper() }
    private val uiAddCardMapper by lazy { UiAddCardMapper() }

    /**
     * This single state carries both the list fields and the add-card fields, so each update
     * copies the current value and changes only the fields that handler owns.
     */
    private val _cardsListState = MutableStateFlow(CardsListState())
    /**
     * The UI observes this flow, and all writes go through the private mutable flow.
     */
    val cardsListState = _cardsListState.asCommonFlow()

    private val _deleteCardState = MutableStateFlow(DeleteCardState())
    val deleteCardState = _deleteCardState.asCommonFlow()


    /**
     * Follow-up refreshes from addCardFinished and deleteCard are also routed through here, so
     * every list reload takes the same path.
     */
    fun onEvent(event: PaymentEvents) {
        when (event) {
            is PaymentEvents.OnAddCardClicked -> addCard()
            is PaymentEvents.OnAddCardClickHandled -> addCardHandled()
            is PaymentEvents.OnAddCardFinished -> addCardFinished()
            is PaymentEvents.OnAddCardCancelled -> addCardCancelled()
            is PaymentEvents.GetCardsList -> getCardsList()
            is PaymentEvents.DeleteCard -> deleteCard(event.cardId)
        }
    }

    private fun addCard() {
        // addCardLoading is set before the coroutine starts so it shows at once, and both result
        // branches below reset it to false.
        _cardsListState.update { it.copy(addCardLoading = true) }
        viewModelScope.launch {
            // Each emission of the flow replaces the add-card fields, so the last emission decides
            // the final state.
            repository.addCard().collect { cardsListResource ->
                when (cardsListResource) {
                    is ResponseResource.Error -> {
                        // Exactly one of authException and error ends up non-null. For an
                        // AuthenticationException, authException is rebuilt with the same message
                        // and error is null. For any other error, a UiError is built with the
                        // message, or an empty string if the message is null.
                        _cardsListState.update {
                            it.copy(
                                addCard = null,
                                addCardLoading = false,
                                authException = if (cardsListResource.error is AuthenticationException) AuthenticationException(
                                    message = cardsListResource.error.message,
                                    negativeAction = { dismissError() },
                                    positiveAction = { dismissError() }
                                ) else null,
                                error = if (cardsListResource.error !is AuthenticationException) UiError(
                                    errorMessage = cardsListResource.error.message ?: "",
                                    positiveAction = { dismissError() },
                                    negativeAction = { dismissError() }
                                ) else null
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        // The mapped result stays in addCard until an add-card handled, finished
                        // or cancelled event sets it back to null.
                        _cardsListState.update {
                            it.copy(
                                addCardLoading = false,
                                addCard = uiAddCardMapper.mapToUI(cardsListResource.data),
                                authException = null,
                                error = null
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Clearing addCard means observers see null afterwards instead of the earlier result.
     */
    private fun addCardHandled() {
        _cardsListState.update { it.copy(addCard = null) }
    }

    /**
     * The card list is then fetched again, which sets isLoading on the same state.
     */
    private fun addCardFinished() {
        _cardsListState.update { it.copy(addCard = null) }
        onEvent(PaymentEvents.GetCardsList)
    }

    /**
     * This only clears the result and does not reload the list, unlike addCardFinished.
     */
    private fun addCardCancelled() {
        _cardsListState.update { it.copy(addCard = null) }
    }

    private fun getCardsList() {
        // isLoading is separate from addCardLoading, so a list fetch and an add-card call can show
        // progress independently.
        _cardsListState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            repository.getCards().collect { cardsListResource ->
                when (cardsListResource) {
                    is ResponseResource.Error -> {
                        // On failure, data is cleared and isEmpty is forced to false, so a failed
                        // fetch is never reported as an empty list.
                        _cardsListState.update {
                            it.copy(
                                data = null,
                                isEmpty = false,
                                isLoading = false,
                                authException = if (cardsListResource.error is AuthenticationException) AuthenticationException(
                                    message = cardsListResource.error.message,
                                    negativeAction = { dismissError() },
                                    positiveAction = { dismissError() }
                                ) else null,
                                error = if (cardsListResource.error !is AuthenticationException) UiError(
                                    errorMessage = cardsListResource.error.message ?: "",
                                    positiveAction = { dismissError() },
                                    negativeAction = { dismissError() }
                                ) else null
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        // isEmpty is taken from the raw list before mapping. For example, zero
                        // cards gives isEmpty true and data as an empty list.
                        _cardsListState.update {
                            it.copy(
                                isLoading = false,
                                isEmpty = cardsListResource.data.isEmpty(),
                                data = cardsListResource.data.map { cardDetails ->
                                    uiCardMapper.mapToUI(cardDetails)
                                },
                                authException = null,
                                error = null
                            )
                        }
                    }
                }
            }
        }

        // This runs right after launch returns without waiting for the fetch. It is also logged
        // for the refreshes that addCardFinished and deleteCard trigger.
        Analytics.logEvent("Payment Clicked")
    }

    private fun deleteCard(cardId: String) {
        // Deletion progress lives in its own state, so a delete does not touch the list's
        // isLoading.
        _deleteCardState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            repository.deleteCard(cardId).collect { deleteCardResource ->
                when (deleteCardResource) {
                    is ResponseResource.Error -> {
                        // navigateBack is kept false on failure, so only a successful delete sets
                        // it.
                        _deleteCardState.update {
                            it.copy(
                                navigateBack = false,
                                isLoading = false,
                                authException = if (deleteCardResource.error is AuthenticationException) AuthenticationException(
                                    message = deleteCardResource.error.message,
                                    negativeAction = { dismissError() },
                                    positiveAction = { dismissError() },
                                ) else null,
                                error = if (deleteCardResource.error !is AuthenticationException) UiError(
                                    errorMessage = deleteCardResource.error.message ?: "",
                                    positiveAction = { dismissError() },
                                    negativeAction = { dismissError() }
                                ) else null
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        // Nothing in this class resets navigateBack after it is set to true.
                        _deleteCardState.update {
                            it.copy(
                                isLoading = false,
                                navigateBack = true,
                                authException = null,
                                error = null,
                            )
                        }
                        // The list is reloaded after a successful delete, which updates
                        // _cardsListState separately from the delete state.
                        onEvent(PaymentEvents.GetCardsList)
                    }
                }
            }
        }
    }

    /**
     * Both states are cleared no matter which one raised the error, so any dialog's action removes
     * every pending error.
     */
    internal fun dismissError() {
        _cardsListState.update {
            it.copy(
                authException = null,
                error = null
            )
        }

        _deleteCardState.update {
            it.copy(
                authException = null,
                error = null
            )
        }
    }
}
