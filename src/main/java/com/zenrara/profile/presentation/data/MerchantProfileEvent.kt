/*
 * The merchant profile screen's only event, a request to load the profile.
 */
package com.zenrara.profile.presentation.data

sealed class MerchantProfileEvent {
    data object GetMerchantProfile : MerchantProfileEvent()
}
