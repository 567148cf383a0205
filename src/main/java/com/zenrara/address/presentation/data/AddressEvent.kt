/*
 * Defines the closed set of actions for the address screens. The actions cover loading the list,
 * fetching or deleting one address by id, marking a navigate-back as handled, and a nested group
 * of edits that build up an address before saving.
 */
package com.zenrara.address.presentation.data

import com.zenrara.address.domain.model.AddressDetails

sealed class AddressEvent {
    object GetAddressList : AddressEvent()
    data class GetUserAddress(val addressId: String) : AddressEvent()
    data class DeleteAddress(val addressId: String) : AddressEvent()
    data object NavigateBackHandled : AddressEvent()

    /**
     * The nested sealed group lets a `when` match the create/update edits apart from the list
     * events, while each of those edits is still an AddressEvent.
     */
    sealed class

    CreateUpdateAddressEvents : AddressEvent() {
        data class SetLocation(val latitude: Double, val longitude: Double) :
            CreateUpdateAddressEvents()

        data class SetDetails(val details: String) : CreateUpdateAddressEvents()
        data class SetName(val name: String) : CreateUpdateAddressEvents()
        data class SetType(val type: AddressDetails.AddressType) : CreateUpdateAddressEvents()
        data class SetAddress(val uiAddressItem: UiAddressItem) : CreateUpdateAddressEvents()
        object SetIsNewAddress : CreateUpdateAddressEvents()
        object SaveAddress : CreateUpdateAddressEvents()
        object GetCurrentUserLocation : CreateUpdateAddressEvents()
    }
}
