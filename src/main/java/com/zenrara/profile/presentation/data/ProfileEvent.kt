/*
 * Declares the profile events as a sealed hierarchy, so a `when` over ProfileEvent can be
 * exhaustive. Coupon events and profile-edit events sit in their own sealed subclasses, so a
 * handler can match a whole group at once or each case in turn.
 */
package com.zenrara.profile.presentation.data

import com.zenrara.profile.domain.model.Gender

sealed class ProfileEvent {
    data object CreateProfile : ProfileEvent()
    data object GetProfile : ProfileEvent()

    sealed class CouponsEvents : ProfileEvent() {
        data object GetCoupons : CouponsEvents()
        data class UpdateSelectedCategory(val category: MyCouponCategory) : CouponsEvents()
    }

    sealed class UpdateProfileEvents : ProfileEvent() {
        data object UpdateProfile : UpdateProfileEvents()
        data class SetFullName(val fullName: String) : UpdateProfileEvents()
        data class SetEmail(val email: String) : UpdateProfileEvents()
        data class SetGender(val gender: Gender) : UpdateProfileEvents()
        /**
         * Day, month and year arrive as separate integers, and nothing here checks that they form
         * a real date.
         */
        data class SetDateOfBirth(val day: Int, val month: Int, val year: Int) : UpdateProfileEvents()
        data object NavigateBackHandled : UpdateProfileEvents()

        // Nested here, but a direct ProfileEvent rather than an UpdateProfileEvents
        data class SetProfile(val uiProfileItem: UiProfileItem) : ProfileEvent()
    }
}
