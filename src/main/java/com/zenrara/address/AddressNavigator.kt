/*
 * Lists the screen moves the address feature can request: edit, add, go back, or login after
 * authentication fails.
 */
package com.zenrara.address

import com.zenrara.address.presentation.data.UiAddressItem
import com.zenrara.core.utilities.network.AuthenticationException

interface AddressNavigator {
    fun navigateToEditAddress(uiAddressItem: UiAddressItem)
    fun navigateToAddAddress()
    fun navigateToLogin(authException: AuthenticationException?)
    fun navigateBack()

}
