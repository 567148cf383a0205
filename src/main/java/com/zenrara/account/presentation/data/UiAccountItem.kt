/*
 * Bundles visibility flags for the account screen's layouts and buttons, with two companion
 * factories that build fixed presets for guests and logged-in users.
 */
package com.zenrara.account.presentation.data

data class UiAccountItem(
    val showUserLayout: Boolean,
    val showLoginLayout: Boolean,
    val showMyAddressesButton: Boolean,
    val showPrimeButton: Boolean,
    val showSanedMarketPlaceButton: Boolean,
    val showPaymentButton: Boolean,
    val showChangeLanguageButton: Boolean,
    val showAboutUsButton: Boolean,
    val showContactUsButton: Boolean,
    val showAccountSettingsButton: Boolean,
    val showLogoutButton: Boolean,
) {
    companion object {
        /**
         * Guest preset shows only the login layout and the change-language, about-us and
         * contact-us buttons; every other flag is false.
         */
        fun guest(): UiAccountItem {
            return UiAccountItem(
                showUserLayout = false,
                showLoginLayout = true,
                showMyAddressesButton = false,
                showPrimeButton = false,
                showSanedMarketPlaceButton = false,
                showPaymentButton = false,
                showChangeLanguageButton = true,
                showAboutUsButton = true,
                showContactUsButton = true,
                showAccountSettingsButton = false,
                showLogoutButton = false
            )
        }

        /**
         * Logged-in preset swaps the login layout for the user layout and adds addresses, payment,
         * account settings and logout. Both presets leave the prime and marketplace buttons
         * hidden, so showing them requires setting those flags explicitly.
         */
        fun loggedIn(): UiAccountItem {
            return UiAccountItem(
                showUserLayout = true,
                showLoginLayout = false,
                showMyAddressesButton = true,
                showPrimeButton = false,
                showSanedMarketPlaceButton = false,
                showPaymentButton = true,
                showChangeLanguageButton = true,
                showAboutUsButton = true,
                showContactUsButton = true,
                showAccountSettingsButton = true,
                showLogoutButton = true
            )
        }
    }
}
