package com.zenrara.address

import com.zenrara.address.presentation.data.UiAddressItem
import com.zenrara.core.utilities.network.AuthenticationException

interface AddressNavigator {
    /**
     * Despite its name, addressId is a whole UiAddressItem, not an id.
     */
    fun navigateToEditAddress(addressId: UiAddressItem)
    fun navigateToAddAddress()
    fun navigateToLogin(authException: AuthenticationException?)
    fun navigateBack()

}
