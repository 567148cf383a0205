/*
 * Drives ProfileViewModel's GetProfile event against a StubBackend started from its default data
 * file, with the session pointed at it before each test and the backend closed after each test.
 * Each test sends the event and runs the main looper through awaitState until the profile state
 * holds data or an error. It then checks the loaded profile and the user id that the session holds
 * afterwards. In the second test the user has no profile but has a phone number in the session, so
 * the profile is created before it is loaded.
 */
package com.zenrara.profile.presentation

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.profile.domain.model.Gender
import com.zenrara.profile.presentation.data.ProfileEvent
import com.zenrara.testing.awaitState
import com.zenrara.testing.startSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.StubBackend

/**
 * GetProfile, as the start screen sends it, for user 1 of the stub backend's default data file.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileViewModelTest {

    private lateinit var backend: StubBackend

    @Before
    fun startBackend() {
        // port = 0 lets the backend take any free port, and startSession copies backend.baseUrl
        // into the session, so the backend must be built first.
        backend = StubBackend(StubBackend.defaultDataFile.readText(), port = 0)
        startSession(backend, token = "token-1")
    }

    @After
    fun stopBackend() = backend.close()

    @Test
    fun getProfileLoadsTheSignedInUsersProfile() {
        val viewModel = ProfileViewModel()

        viewModel.onEvent(ProfileEvent.GetProfile)
        // Waiting on an error as well ends the wait as soon as a load fails, so the assertions
        // below report a null profile instead of a timeout.
        val profile = viewModel.userProfileState.awaitState { it.data != null || it.error != null }.data

        assertEquals("Sara Alqahtani", profile?.fullName)
        assertEquals(Gender.FEMALE, profile?.gender)
        assertEquals("18/03/1994", profile?.dateOfBirthString)
        assertEquals(1, profile?.wishlistCount)
        // The id is read back through a new SessionLocalImpl, so the check covers what the load
        // left in the session, not what the view model holds.
        assertEquals("1", SessionLocalImpl().userId)
    }

    @Test
    fun aNewUsersProfileIsCreatedFromTheSignInsClaimAndLoaded() {
        // User 2 has no profile; the sign-in left their phone number (preferred_username) in the session.
        startSession(backend, token = "token-2").phoneNumber = "966500000002"
        val viewModel = ProfileViewModel()

        viewModel.onEvent(ProfileEvent.GetProfile)
        val profile = viewModel.userProfileState.awaitState { it.data != null || it.error != null }.data

        assertEquals("Omar Alharbi", profile?.fullName)
        assertEquals("966500000002", profile?.phoneNumber)
        // User 2's id is expected in the session once the created profile is loaded.
        assertEquals("2", SessionLocalImpl().userId)
    }
}
