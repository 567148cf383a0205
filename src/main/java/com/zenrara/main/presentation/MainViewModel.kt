/*
 * Drives the main screen's cart badge and its rating prompt through two state flows that the UI
 * observes as read-only CommonFlows. Construction starts collecting the cart streams and asks the
 * rating repository whether to prompt; after that the UI sends MainEvents to onEvent, which routes
 * each one to a private handler. Handlers change state only by copying the current MainViewState
 * or RatingViewState inside update. The rating path runs from the prompt, through rating,
 * suggestions and comment, to submit, then an optional success dialog, then an optional in-app
 * rating dialog, with shouldShowInAppRatingDialog carrying the submit result between those last
 * steps.
 */
package com.zenrara.main.presentation

import com.zenrara.cart.data.repository.CartRepositoryImpl
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.rating.data.repository.RatingRepositoryImpl
import com.zenrara.rating.domain.model.RatingSuggestion
import com.zenrara.rating.domain.model.SubmitRating
import com.zenrara.rating.presentation.RatingViewState
import com.pridarex.kmmcommons.utils.CommonFlow
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MainViewModel : ViewModel() {
    /**
     * Set from showInAppRating on each successful submit and applied when the success dialog
     * closes; cleared once the UI reports the in-app dialog as handled.
     */
    private var shouldShowInAppRatingDialog = false
    private val cartRepository: CartRepositoryImpl by lazy {
        CartRepositoryImpl()
    }
    private val ratingRepository: RatingRepositoryImpl by lazy {
        RatingRepositoryImpl()
    }
    /**
     * Kept private so only this class writes the state; the UI gets the wrapped read-only view
     * below.
     */
    private val _viewState: MutableStateFlow<MainViewState> = MutableStateFlow(MainViewState())
    val viewState: CommonFlow<MainViewState> = _viewState.asCommonFlow()

    private val _ratingViewState: MutableStateFlow<RatingViewState> =
        MutableStateFlow(RatingViewState())
    val ratingViewState: CommonFlow<RatingViewState> = _ratingViewState.asCommonFlow()

    init {
        // Each emitted value is discarded; the collection stays active for as long as
        // viewModelScope does, so whatever the flow does while collected keeps running.
        viewModelScope.launch(Dispatchers.Main) {
            cartRepository.getTotalNumberOfCarts().collect()
        }
        // Both calls only launch coroutines, so init returns without waiting for the cart count or
        // the rating check.
        getCartCount()
        shouldUserRate()
    }

    /**
     * setRating, toggleRatingSuggestion and setRatingComment update state at once; every other
     * handler launches a coroutine, so its effect lands later.
     */
    fun onEvent(event: MainEvents) {
        when (event) {
            is MainEvents.RefreshCartCount -> refreshCartCount()
            is MainEvents.SetRating -> setRating(event.rating)
            is MainEvents.ToggleSuggestion -> toggleRatingSuggestion(event.suggestion)
            is MainEvents.SetRatingComment -> setRatingComment(event.comment)
            is MainEvents.DismissPikRatingDialog -> dismissPikRatingDialog()
            is MainEvents.DismissRatingSuccessDialog -> dismissRatingSuccessDialog()
            is MainEvents.InAppRatingDialogHandled -> dismissInAppRatingDialog()
            is MainEvents.SubmitRating -> submitRating()
        }
    }

    private fun getCartCount() {
        viewModelScope.launch(context = Dispatchers.Main) {
            // This keeps `cartCount` in step with every emission. collectLatest drops work for a
            // value once a newer one arrives.
            cartRepository.getCartCount().collectLatest { count ->
                _viewState.update {
                    it.copy(
                        cartCount = count
                    )
                }
            }
        }
    }

    private fun refreshCartCount() {
        // This is a one-shot read that overwrites `cartCount`. The stream in getCartCount may
        // replace it on its next emission.
        viewModelScope.launch(context = Dispatchers.Main) {
            // update retries its lambda if the state changes during the write, so getCartCountInt
            // may be called more than once for a single refresh.
            _viewState.update {
                it.copy(
                    cartCount = cartRepository.getCartCountInt()
                )
            }
        }
    }

    private fun shouldUserRate() {
        // The state is loading until either result of shouldUserRate below sets it back to false.
        viewModelScope.launch {
            _ratingViewState.update {
                it.copy(
                    isLoading = true
                )
            }
        }
        viewModelScope.launch {
            // On Error exactly one of authException and error is set: an AuthenticationException
            // fills authException and leaves error null, and any other error becomes a UiError
            // whose text falls back to "" when the message is null.
            ratingRepository.shouldUserRate().collect { result ->
                when (result) {
                    is ResponseResource.Error -> {
                        _ratingViewState.update {
                            it.copy(
                                authException = if (result.error is AuthenticationException) {
                                    AuthenticationException(
                                        result.error.message,
                                        { dismissError() },
                                        { dismissError() }
                                    )
                                } else null,
                                error = if (result.error !is AuthenticationException) {
                                    UiError(
                                        result.error.message ?: "",
                                        { dismissError() },
                                        { dismissError() }
                                    )
                                } else null,
                                isLoading = false
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        // The server's suggestion list replaces the current one, so any selections
                        // made earlier are lost.
                        _ratingViewState.update {
                            it.copy(
                                showPikRatingDialog = result.data.shouldUserRate,
                                suggestions = result.data.suggestions,
                                isLoading = false
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * For example, 3.0 enables all three flags; 5.0 hides the suggestions (strict < 5) but keeps
     * comment and button; 0.5 shows suggestions but hides the comment and disables the button,
     * because it falls below 1.0; 0.0 turns all three off.
     */
    private fun setRating(rating: Double) {
        _ratingViewState.update {
            it.copy(
                rating = rating,
                showSuggestionsLayout = (rating > 0 && rating < 5),
                showCommentLayout = (rating in 1.0..5.0),
                isSubmitRatingButtonEnabled = (rating in 1.0..5.0),
            )
        }
    }

    /**
     * Matching is by id and not by equality, so an argument with a stale isSelected still flips
     * the current item; any items sharing that id all flip.
     */
    private fun toggleRatingSuggestion(suggestion: RatingSuggestion) {
        _ratingViewState.update {
            it.copy(
                suggestions = it.suggestions.map { item ->
                    item.copy(
                        isSelected = if (suggestion.id == item.id) !item.isSelected else item.isSelected
                    )
                }
            )
        }
    }

    /**
     * Stored exactly as typed; submitRating reads it from state only when the user submits.
     */
    private fun setRatingComment(comment: String) {
        _ratingViewState.update { it.copy(comment = comment) }
    }

    private fun dismissPikRatingDialog() {
        // Hides the prompt and shows loading at once, before the dismissal call below returns.
        viewModelScope.launch {
            _ratingViewState.update {
                it.copy(
                    showPikRatingDialog = false,
                    isLoading = true
                )
            }
        }
        // Dismissing the prompt goes through the same submit call with a 0.0 rating, no
        // suggestions and an empty comment. On either result showPikRatingDialog stays false and
        // isLoading is reset to false.
        viewModelScope.launch {
            ratingRepository.submitRating(
                submitRating = SubmitRating(
                    rating = 0.0,
                    suggestions = listOf(),
                    comment = "",
                )
            ).collect { result ->
                when (result) {
                    is ResponseResource.Error -> {
                        _ratingViewState.update {
                            it.copy(
                                showPikRatingDialog = false,
                                authException = if (result.error is AuthenticationException) {
                                    AuthenticationException(
                                        result.error.message,
                                        { dismissError() },
                                        { dismissError() }
                                    )
                                } else null,
                                error = if (result.error !is AuthenticationException) {
                                    UiError(
                                        result.error.message ?: "",
                                        { dismissError() },
                                        { dismissError() }
                                    )
                                } else null,
                                isLoading = false
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        _ratingViewState.update {
                            it.copy(
                                showPikRatingDialog = false,
                                isLoading = false
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * If the UI closes the success dialog before the 3-second delay in submitRating ends, that
     * coroutine still applies its own update afterward, using whatever value the flag holds at
     * that time.
     */
    private fun dismissRatingSuccessDialog() {
        viewModelScope.launch {
            _ratingViewState.update {
                it.copy(
                    showPikRatingDialog = false,
                    showInAppRatingDialog = shouldShowInAppRatingDialog,
                    showRatingSuccessDialog = false
                )
            }
        }
    }

    private fun dismissInAppRatingDialog() {
        // Cleared before the state update, so any later read of the flag by submitRating's delayed
        // update or by dismissRatingSuccessDialog gives false.
        shouldShowInAppRatingDialog = false
        viewModelScope.launch {
            _ratingViewState.update {
                it.copy(
                    showInAppRatingDialog = false
                )
            }
        }
    }

    private fun submitRating() {
        // Only the button shows loading here; isLoading is left as it is.
        viewModelScope.launch {
            _ratingViewState.update {
                it.copy(
                    isSubmitRatingButtonLoading = true
                )
            }
        }
        viewModelScope.launch {
            // Values are read from the state when the submit runs, not when the events arrived.
            val rating = _ratingViewState.value.rating
            // Only selected suggestions are sent; for example, with three suggestions and two
            // selected, the request carries those two.
            val suggestions = _ratingViewState.value.suggestions.filter { it.isSelected }
            val comment = _ratingViewState.value.comment
            ratingRepository.submitRating(
                submitRating = SubmitRating(
                    rating = rating,
                    suggestions = suggestions,
                    comment = comment
                )
            ).collect { result ->
                when (result) {
                    is ResponseResource.Error -> {
                        // On failure the rating dialog stays open so the user can retry; only the
                        // button's loading state ends.
                        _ratingViewState.update {
                            it.copy(
                                isSubmitRatingButtonLoading = false,
                                authException = if (result.error is AuthenticationException) {
                                    AuthenticationException(
                                        result.error.message,
                                        { dismissError() },
                                        { dismissError() }
                                    )
                                } else null,
                                error = if (result.error !is AuthenticationException) {
                                    UiError(
                                        result.error.message ?: "",
                                        { dismissError() },
                                        { dismissError() }
                                    )
                                } else null
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        // Stored before the state updates so both branches below, and
                        // dismissRatingSuccessDialog later, read the new value.
                        shouldShowInAppRatingDialog = result.data.showInAppRating
                        _ratingViewState.update {
                            it.copy(
                                showPikRatingDialog = false,
                                showRatingSuccessDialog = result.data.showSuccessDialog,
                                successMessage = result.data.successMessage,
                                isSubmitRatingButtonLoading = false
                            )
                        }
                        // With no success dialog to show, the in-app rating dialog can appear
                        // immediately.
                        if (!result.data.showSuccessDialog) {
                            _ratingViewState.update {
                                it.copy(
                                    showInAppRatingDialog = shouldShowInAppRatingDialog,
                                )
                            }
                        } else {
                            // The success dialog stays up for 3000 ms before being swapped for the
                            // in-app dialog; this delay suspends the collect, so any further
                            // result from the flow waits behind it.
                            delay(3000)
                            _ratingViewState.update {
                                it.copy(
                                    showInAppRatingDialog = shouldShowInAppRatingDialog,
                                    showRatingSuccessDialog = false
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Passed as both callbacks of every error object built above; it clears both fields because
     * only one of them is ever set at a time.
     */
    private fun dismissError() {
        _ratingViewState.update { it.copy(authException = null, error = null) }
    }
}
