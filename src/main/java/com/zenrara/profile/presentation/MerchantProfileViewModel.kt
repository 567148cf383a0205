/*
 * Loads a merchant profile into one observable state and then fetches the store logo for it.
 * Construction starts the load through onEvent. The load sets a loading flag, collects repository
 * responses, and writes either mapped profile data or an error into a single MutableStateFlow,
 * which is exposed as a common flow. On success a second coroutine looks up the logo by the first
 * brand id and patches it into the data already in the state. The error callbacks call
 * dismissError, which clears both error fields.
 */
package com.zenrara.profile.presentation

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.profile.data.repository.ProfileRepositoryImpl
import com.zenrara.profile.presentation.data.MerchantProfileEvent
import com.zenrara.profile.presentation.data.MerchantProfileState
import com.zenrara.profile.presentation.data.UiMerchantProfileMapper
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MerchantProfileViewModel : ViewModel() {

    /**
     * Created on first access, which happens inside the load coroutine rather than at
     * construction.
     */
    private val repository by lazy { ProfileRepositoryImpl() }
    internal val uiMerchantProfileMapper = UiMerchantProfileMapper()

    /**
     * Holds data, both errors and the loading flag; every write goes through update, so the
     * profile and logo coroutines each apply their change to the latest value.
     */
    private val _merchantProfileState = MutableStateFlow(MerchantProfileState())
    val merchantProfileState = _merchantProfileState.asCommonFlow()

    /**
     * Runs after the property initializers above it, so the mapper and state flow must stay
     * declared before this block or they would still be null when the load starts.
     */
    init {
        onEvent(MerchantProfileEvent.GetMerchantProfile)
    }

    fun onEvent(event: MerchantProfileEvent) {
        when (event) {
            is MerchantProfileEvent.GetMerchantProfile -> {
                getMerchantProfile()
            }
        }
    }

    private fun getMerchantProfile() {
        // Set before launching, so observers see loading before any response arrives.
        _merchantProfileState.update {
            it.copy(isLoading = true)
        }
        viewModelScope.launch {
            repository.getMerchantProfile().collect { response ->
                when (response) {
                    is ResponseResource.Error -> {
                        // Clears the data, and sets exactly one error field: authError for an
                        // AuthenticationException, otherwise uiError, whose message falls back to
                        // an empty string.
                        _merchantProfileState.update {
                            it.copy(
                                data = null,
                                authError = if (response.error is AuthenticationException) AuthenticationException(
                                    response.error.message, {dismissError()} ,
                                    {dismissError()}
                                ) else null,
                                uiError = if (response.error !is AuthenticationException) UiError(
                                    response.error.message ?: "",
                                    {dismissError()},
                                    {dismissError()},
                                ) else null,
                                isLoading = false
                            )
                        }
                    }
                    is ResponseResource.Success -> {
                        // Success replaces the data with the mapped profile and clears both
                        // errors.
                        _merchantProfileState.update {
                            it.copy(
                                data = uiMerchantProfileMapper.mapToUI(response.data),
                                authError = null,
                                uiError = null,
                                isLoading = false
                            )
                        }
                        // runCatching covers only the launch call, not the logo collection that
                        // runs later inside the new coroutine.
                        runCatching {
                            viewModelScope.launch {
                                // Uses the first brand converted to Long; with no brands the id is
                                // 0, and the logo request is still made with 0.
                                val merchantId =
                                    response.data.brands.firstOrNull()?.toLong() ?: 0
                                // Each success emission from the profile flow starts another logo
                                // fetch; logo errors leave the state unchanged.
                                repository.getMerchantStoreLogo(merchantId).collect { storeLogoBaseResponse ->
                                    when (storeLogoBaseResponse) {
                                        is ResponseResource.Error -> {

                                        }
                                        is ResponseResource.Success -> {
                                            // it.data?.copy leaves data null if an error replaced
                                            // the profile before the logo arrived, so the logo is
                                            // then dropped. The logo leaves any error and the
                                            // loading flag as they are.
                                            _merchantProfileState.update {
                                                it.copy(
                                                    data = it.data?.copy(
                                                        logo = storeLogoBaseResponse.data
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Leaves data and isLoading untouched, so dismissing an error after a failed load keeps data
     * null.
     */
    private fun dismissError() {
        _merchantProfileState.update {
            it.copy(authError = null, uiError = null)
        }
    }

}
