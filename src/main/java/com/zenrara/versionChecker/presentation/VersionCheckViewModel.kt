/*
 * Holds the version-check screen state and turns UI events into changes to it. checkVersion marks
 * loading, builds a request from the session and platform, and hands the repository's flow to a
 * VersionCheckCollector, which writes results into _versionCheckState. The public
 * versionCheckState exposes the same state as a CommonFlow. The update and cancel handlers clear
 * their navigation flag and raise it again after a short delay, and dismissError clears whichever
 * error dialog is set.
 */
package com.zenrara.versionchecker.presentation

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.versionchecker.Platform
import com.zenrara.versionchecker.common.VersionCheckerConstants
import com.zenrara.versionchecker.data.repository.VersionCheckRepositoryImpl
import com.zenrara.versionchecker.domain.model.VersionCheckRequest
import com.zenrara.versionchecker.presentation.data.VersionCheckEvents
import com.zenrara.versionchecker.presentation.data.VersionCheckViewState
import com.pridarex.kmmcommons.utils.CommonFlow
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class VersionCheckViewModel : ViewModel() {

    /**
     * Both helpers are built on first use, so creating the view model does no work until an event
     * needs them.
     */
    private val repository by lazy { VersionCheckRepositoryImpl() }
    private val session by lazy { SessionLocalImpl() }

    /**
     * Internal so VersionCheckCollector can write to it; outside the module only the read-only
     * versionCheckState is reachable.
     */
    internal val _versionCheckState = MutableStateFlow(VersionCheckViewState())
    val versionCheckState: CommonFlow<VersionCheckViewState> = _versionCheckState.asCommonFlow()

    fun onEvent(event: VersionCheckEvents) {
        when (event) {
            is VersionCheckEvents.CheckVersion -> checkVersion()
            is VersionCheckEvents.OnUpdateClicked -> onUpdateClicked()
            is VersionCheckEvents.OnCancelClicked -> onCancelClicked()
        }

    }

    private fun checkVersion() {
        _versionCheckState.update {
            it.copy(isLoading = true)
        }
        viewModelScope.launch {
            // Any currentOperator other than exactly "customer" is sent as merchant. The version
            // prefers the session's stored versionName and falls back to the platform value only
            // when that is null.
            val request = VersionCheckRequest(
                appType = if (session.currentOperator == "customer") VersionCheckerConstants.APP_TYPE_CUSTOMER else VersionCheckerConstants.APP_TYPE_MERCHANT,
                osType = Platform.getOSType(),
                version = session.versionName ?: Platform.getVersion()
            )
            // collect suspends this coroutine until the repository flow completes. A repeated
            // CheckVersion event launches a second, independent collection alongside it.
            repository.checkVersion(request = request)
                .collect(VersionCheckCollector(this@VersionCheckViewModel))

        }
    }

    private fun onUpdateClicked() {
        _versionCheckState.update {
            // The flag is forced to false first because a StateFlow drops values equal to the
            // current one. Without this reset, a second click while navigateToStore is already
            // true would emit nothing.
            _versionCheckState.value.copy(navigateToStore = false, isLoading = true)
        }
        viewModelScope.launch {
            // Waiting 100 ms publishes the cleared, loading state before the raised one, for
            // example false/loading followed by true/not loading.
            delay(100)
            _versionCheckState.update {
                _versionCheckState.value.copy(navigateToStore = true, isLoading = false)
            }
        }
    }

    /**
     * Uses the same reset-then-raise sequence on navigateToHome. It leaves showUpdatePopup and
     * navigateToStore unchanged.
     */
    private fun onCancelClicked() {
        _versionCheckState.update {
            _versionCheckState.value.copy(navigateToHome = false, isLoading = true)
        }
        viewModelScope.launch {
            delay(100)
            _versionCheckState.update {
                _versionCheckState.value.copy(navigateToHome = true, isLoading = false)
            }
        }
    }

    /**
     * Both buttons of every dialog the collector builds call this. It leaves the navigation flags
     * alone, so after a failed check navigateToHome stays true once the dialog is dismissed.
     */
    internal fun dismissError(){
        _versionCheckState.update {
            _versionCheckState.value.copy(
                authException = null,
                error = null
            )
        }
    }
}
