package com.zenrara.profile.presentation

import android.os.Looper
import androidx.startup.AppInitializer
import androidx.test.core.app.ApplicationProvider
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.localstorage.LocalStorageInitializer
import com.zenrara.profile.domain.model.Gender
import com.zenrara.profile.presentation.data.ProfileEvent
import com.zenrara.profile.presentation.data.UserProfileState
import java.io.Closeable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.StubBackend

/**
 * GetProfile, as the start screen sends it, for user 1 of the stub backend's default data file.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileViewModelTest {

    private lateinit var backend: StubBackend

    @Before
    fun startBackend() {
        backend = StubBackend(StubBackend.defaultDataFile.readText(), port = 0)
        // The app's startup initializers, as its manifest lists them for the startup provider.
        AppInitializer.getInstance(ApplicationProvider.getApplicationContext())
            .initializeComponent(LocalStorageInitializer::class.java)
        SessionLocalImpl().apply {
            baseUrl = backend.baseUrl
            isLoggedIn = true
            accessToken = "token-1"
        }
    }

    @After
    fun stopBackend() {
        backend.close()
        stopKoin()
    }

    @Test
    fun getProfileLoadsTheSignedInUsersProfile() {
        val viewModel = ProfileViewModel()
        var state = UserProfileState()
        val watching: Closeable = viewModel.userProfileState.watch { state = it }

        viewModel.onEvent(ProfileEvent.GetProfile)
        val deadline = System.currentTimeMillis() + 10_000
        while (state.data == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        watching.close()

        val profile = state.data
        assertTrue("no profile loaded: $state", profile != null)
        assertEquals("Sara Alqahtani", profile!!.fullName)
        assertEquals(Gender.FEMALE, profile.gender)
        assertEquals("18/03/1994", profile.dateOfBirthString)
        assertEquals(1, profile.wishlistCount)
        assertEquals("1", SessionLocalImpl().userId)
    }
}
