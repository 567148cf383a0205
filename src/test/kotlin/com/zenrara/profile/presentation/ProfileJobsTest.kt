/*
 * Tests profile editing, coupons, token renewal and the merchant profile by sending events to real
 * view models and awaiting their state flows. Each test starts its own session. Where a result
 * should reach the backend, the test also reads the backend's profiles section to see what was
 * stored. loadedProfile asks for the profile and waits until the edit form is filled, and the edit
 * tests call it before changing any field.
 */
package com.zenrara.profile.presentation

import com.zenrara.account.presentation.AccountViewModel
import com.zenrara.account.presentation.data.AccountEvent
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.profile.domain.model.Gender
import com.zenrara.profile.presentation.data.MyCouponCategory
import com.zenrara.profile.presentation.data.ProfileEvent
import com.zenrara.profile.presentation.data.ProfileEvent.UpdateProfileEvents
import com.zenrara.testing.awaitState
import com.zenrara.testing.startSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.Profile
import stub.backend.StubBackend

/**
 * The account's profile jobs through their view models and the real repository, against the stub
 * backend's default data file.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {

    private val backend = StubBackend(StubBackend.defaultDataFile.readText(), port = 0)

    @After
    fun stopBackend() = backend.close()

    /**
     * Returns the same view model once the GetProfile load has filled the form's full name, the
     * sign that the form now holds the loaded profile.
     */
    private fun loadedProfile(viewModel: ProfileViewModel) = viewModel.apply {
        onEvent(ProfileEvent.GetProfile)
        updateProfileState.awaitState { it.updateProfileRequest.fullName != null }
    }

    @Test
    fun editProfileSavesTheFormAndTheProfileShowsItAgain() {
        startSession(backend, token = "token-1")
        val viewModel = loadedProfile(ProfileViewModel())

        // The fields are changed one event at a time, and UpdateProfile then submits the whole
        // form.
        viewModel.onEvent(UpdateProfileEvents.SetFullName("Sara Q"))
        viewModel.onEvent(UpdateProfileEvents.SetEmail("sara.q@example.com"))
        viewModel.onEvent(UpdateProfileEvents.SetGender(Gender.MALE))
        viewModel.onEvent(UpdateProfileEvents.UpdateProfile)
        viewModel.updateProfileState.awaitState { it.showSuccessView }

        // Read back from the backend's stored profiles, where the gender is kept as the lower-case
        // string.
        val saved = backend.state.section<List<Profile>>("profiles").first { it.userId == 1L }
        assertEquals("sara.q@example.com", saved.email)
        assertEquals("male", saved.gender)
        // A new view model loads from the backend again, so the values shown come back through the
        // profile request and not from the edited state.
        val shown = loadedProfile(ProfileViewModel()).userProfileState.awaitState { it.data != null }.data!!
        assertEquals("Sara Q", shown.fullName)
        assertEquals(Gender.MALE, shown.gender)
    }

    @Test
    fun anInvalidEmailIsRefusedAndNothingIsSent() {
        startSession(backend, token = "token-1")
        val viewModel = loadedProfile(ProfileViewModel())

        // An address with nothing after the @ is what the validation has to reject.
        viewModel.onEvent(UpdateProfileEvents.SetEmail("sara@"))
        viewModel.onEvent(UpdateProfileEvents.UpdateProfile)

        val state = viewModel.updateProfileState.awaitState { it.emailErrorVisible }
        assertFalse(state.saveButtonEnabled)
        // The stored email is still the data file's value, so the invalid form was never sent.
        assertEquals("sara@example.com", backend.state.section<List<Profile>>("profiles").first { it.userId == 1L }.email)
    }

    @Test
    fun myCouponsListsActiveThenExpiredAndFiltersByCategory() {
        startSession(backend, token = "token-1")
        val viewModel = ProfileViewModel()

        viewModel.onEvent(ProfileEvent.CouponsEvents.GetCoupons)
        // Waits for loading to end with coupons present, so all holds the full, unfiltered list.
        val all = viewModel.couponsViewState.awaitState { !it.isLoading && it.coupons.isNotEmpty() }.coupons
        viewModel.onEvent(ProfileEvent.CouponsEvents.UpdateSelectedCategory(MyCouponCategory.EXPIRED))
        // The wait is on the selected category. The coupons read at that moment are the filtered
        // list.
        val expired = viewModel.couponsViewState.awaitState { it.selectedCouponCategory == MyCouponCategory.EXPIRED }.coupons

        // The full list puts the active coupons before the expired one.
        assertEquals(listOf("WELCOME15", "FREEDELIVERY", "SUMMER20"), all.map { it.code })
        assertEquals(listOf("SUMMER20"), expired.map { it.code })
        assertTrue(expired.single().isExpired)
        assertEquals("Fresh Basket", all.first().storeName)
        // Its logo opens the store page, which takes a branch (Fresh Basket's first, 10).
        assertEquals(10, all.first().storeId)
    }

    @Test
    fun anExpiredAccessTokenIsRenewedThroughTheTokenEndpointAndTheCallGoesOn() {
        // The sign-in server (the dev environment's) is the backend on the app's server setting.
        StubBackend.fromFile().use { signIn ->
            startSession(signIn, token = "expired-1").apply {
                // Alongside the expired access token, the session gets a refresh token to trade
                // for a new pair.
                refreshToken = "refresh-1"
                environment = "DEVELOPMENT"
            }

            // The Account tab's calls go at once, each HTTP client renewing the token on its own.
            val account = AccountViewModel().apply { onEvent(AccountEvent.LoadData) }
            // The wait ends on any outcome: data, an error or an auth failure. A failed renewal
            // therefore shows up as a failed assertion rather than a timeout.
            val profile = ProfileViewModel().apply { onEvent(ProfileEvent.GetProfile) }
                .userProfileState.awaitState { it.data != null || it.error != null || it.authException != null }

            assertEquals("Sara Alqahtani", profile.data?.fullName)
            assertTrue(account.accountViewState.awaitState { it.walletBalance.isNotEmpty() }.accountItem.showUserLayout)
            // Both stored tokens must differ from the seeded ones, which shows the renewal
            // replaced the pair in the session.
            assertNotEquals("expired-1", SessionLocalImpl().accessToken)
            assertNotEquals("refresh-1", SessionLocalImpl().refreshToken)
        }
    }

    @Test
    fun merchantProfileLoadsTheMerchantAndTheLogoOfTheirStore() {
        startSession(backend, token = "token-3")

        // It loads as it is made.
        val viewModel = MerchantProfileViewModel()
        // Waits on the logo rather than on data alone, so the assertions run once the store's logo
        // has been filled in.
        val merchant = viewModel.merchantProfileState.awaitState { it.data?.logo != null }.data!!

        assertEquals("Huda Alsaud", merchant.fullName)
        // The merchant's branch ids come back as strings.
        assertEquals(listOf("11"), merchant.branches)
        assertTrue(merchant.logo!!.contains("oud-house"))
    }
}
