/*
 * Checks VersionCheckViewModel's update gate against a StubBackend holding one version entry, with
 * latest 2.0.0 and minimum 1.5.0. checkAs builds a view model, then points the session at the
 * backend with the given app version, and only then sends CheckVersion. The one test walks through
 * three cases in turn: a version equal to the latest, one between the minimum and the latest, and
 * one below the minimum.
 */
package com.zenrara.versionchecker.presentation

import com.zenrara.testing.awaitState
import com.zenrara.testing.startSession
import com.zenrara.versionchecker.presentation.data.VersionCheckEvents
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.backend.StubBackend

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VersionCheckViewModelTest {

    private val backend = StubBackend(
        """{"app": {"versions": [{"appType": 1, "osType": 2, "latest": "2.0.0", "minimum": "1.5.0"}]}}""",
        port = 0,
    )

    @After
    fun stop() = backend.close()

    /**
     * The view model is built before the session is written; only the CheckVersion event comes
     * after it.
     */
    private fun checkAs(version: String) = VersionCheckViewModel().also {
        startSession(backend).versionName = version
        it.onEvent(VersionCheckEvents.CheckVersion)
    }

    @Test
    fun theVersionGateGoesHomeOffersOrForcesTheUpdate() {
        // The latest version: on to home without the popup.
        val latest = checkAs("2.0.0").versionCheckState.awaitState { !it.isLoading && it.navigateToHome }
        assertEquals(false, latest.showUpdatePopup)

        // Older than the latest: the popup with its cancel button, and cancel goes on to home.
        val optional = checkAs("1.8.0")
        val offered = optional.versionCheckState.awaitState { it.showUpdatePopup }
        assertEquals(true to false, offered.showCancelButton to offered.navigateToHome)
        optional.onEvent(VersionCheckEvents.OnCancelClicked)
        optional.versionCheckState.awaitState { it.navigateToHome }

        // Older than the oldest allowed: no cancel, and update opens the store.
        val forced = checkAs("1.0.0")
        val required = forced.versionCheckState.awaitState { it.showUpdatePopup }
        assertEquals(false, required.showCancelButton)
        forced.onEvent(VersionCheckEvents.OnUpdateClicked)
        forced.versionCheckState.awaitState { it.navigateToStore }
    }
}
