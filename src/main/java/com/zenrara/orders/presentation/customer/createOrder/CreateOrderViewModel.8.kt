package com.zenrara.orders.presentation.customer.createOrder

import com.zenrara.address.domain.model.AddressDetails
import com.zenrara.address.domain.model.CreateAddressRequest
import com.zenrara.address.domain.model.UpdateAddressRequest
import com.zenrara.location.presentation.data.MapState
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderAddressType
import com.zenrara.orders.presentation.customer.createOrder.data.UiDeliveryAddressItem
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.flow.update

class CreateOrderViewModel() : ViewModel() {

    /**
     * Loads the chosen address into both the update and the create request, because the add and
     * edit forms share these fields. Only the update request gets the id. The map is centred on
     * the address location at zoom 14.
     */
    private fun onEditAddressClicked(uiDeliveryAddressItem: UiDeliveryAddressItem) {
        _createOrderState.update {
            _createOrderState.value.copy(
                isEditAddressClicked = true,
                selectedEditAddressItem = uiDeliveryAddressItem,
                updateAddressRequest =
                    it.updateAddressRequest.copy(
                        id = uiDeliveryAddressItem.id,
                        name = uiDeliveryAddressItem.name,
                        address = uiDeliveryAddressItem.street,
                        addressDetails = uiDeliveryAddressItem.details,
                        zipCode = uiDeliveryAddressItem.zipCode,
                        province = uiDeliveryAddressItem.province,
                        city = uiDeliveryAddressItem.city,
                        country = uiDeliveryAddressItem.country,
                        location = uiDeliveryAddressItem.location,
                        addressType =
                        when (uiDeliveryAddressItem.type) {
                            // Each branch maps one-to-one onto AddressDetails.AddressType. Because
                            // this when is used as an expression over an enum, it must stay
                            // exhaustive, so a new CreateOrderAddressType value will not compile
                            // here until it is mapped.
                            CreateOrderAddressType.HOME -> AddressDetails.AddressType.HOME
                            CreateOrderAddressType.OFFICE -> AddressDetails.AddressType.OFFICE
                            CreateOrderAddressType.OTHER -> AddressDetails.AddressType.OTHER
                        }
                    ),
                mapState =
                MapState(
                    uiDeliveryAddressItem.location,
                    14f,
                    uiDeliveryAddressItem.location
                ),
                createAddressRequest =
                    it.createAddressRequest.copy(
                        name = uiDeliveryAddressItem.name,
                        address = uiDeliveryAddressItem.street,
                        addressDetails = uiDeliveryAddressItem.details,
                        zipCode = uiDeliveryAddressItem.zipCode,
                        province = uiDeliveryAddressItem.province,
                        city = uiDeliveryAddressItem.city,
                        country = uiDeliveryAddressItem.country,
                        location = uiDeliveryAddressItem.location,
                        addressType =
                        when (uiDeliveryAddressItem.type) {
                            CreateOrderAddressType.HOME -> AddressDetails.AddressType.HOME
                            CreateOrderAddressType.OFFICE -> AddressDetails.AddressType.OFFICE
                            CreateOrderAddressType.OTHER -> AddressDetails.AddressType.OTHER
                        }
                    )
            )
        }
        // This is kept as a second update so both enable flags are computed only after the address
        // fields above are stored.
        _createOrderState.update {
            _createOrderState.value.copy(
                isAddNewAddressButtonEnabled = isAddressValid(),
                isEditAddressButtonEnabled = isAddressValid()
            )
        }
    }

    /**
     * Both requests go back to their defaults and the add button is disabled, so reopening the
     * form never shows values from the previous session.
     */
    private fun onDismissAddNewAddressClicked() {
        _createOrderState.update {
            _createOrderState.value.copy(
                isAddNewAddressClicked = false,
                isAddNewAddressButtonEnabled = false,
                createAddressRequest = CreateAddressRequest(),
                updateAddressRequest = UpdateAddressRequest()
            )
        }
    }

    /**
     * This is the same reset as for the add dialog. The create request is cleared too, because
     * opening an edit also fills it.
     */
    private fun onDismissEditAddressClicked() {
        _createOrderState.update {
            _createOrderState.value.copy(
                isEditAddressClicked = false,
                isEditAddressButtonEnabled = false,
                createAddressRequest = CreateAddressRequest(),
                updateAddressRequest = UpdateAddressRequest()
            )
        }
    }

    /**
     * The name is written into both requests at once so that add and edit stay in step with what
     * the form shows.
     */
    private fun setAddressName(name: String) {
        _createOrderState.update {
            _createOrderState.value.copy(
                addAddressName = name,
                createAddressRequest =
                it.createAddressRequest.copy(
                    name = name
                ),
                updateAddressRequest =
                it.updateAddressRequest.copy(
                    name = name
                )
            )
        }
        _createOrderState.update {
            _createOrderState.value.copy(
                isAddNewAddressButtonEnabled = isAddressValid(),
                isEditAddressButtonEnabled = isAddressValid()
            )
        }
    }

    private fun setAddressDetails(details: String) {
        _createOrderState.update {
            _createOrderState.value.copy(
                addAddressDetails = details,
                createAddressRequest =
                it.createAddressRequest.copy(
                    addressDetails = details
                ),
                updateAddressRequest =
                it.updateAddressRequest.copy(
                    addressDetails = details
                )
            )
        }
        _createOrderState.update {
            _createOrderState.value.copy(
                isAddNewAddressButtonEnabled = isAddressValid(),
                isEditAddressButtonEnabled = isAddressValid()
            )
        }
    }

    /**
     * selectedAddressType holds the numeric id, while addAddressType and editAddressLabel take the
     * enum name, e.g. "OFFICE" for OFFICE.
     */
    private fun setAddressType(type: CreateOrderAddressType) {
        _createOrderState.update {
            _createOrderState.value.copy(
                // Address type ids: home 1, office 2, other 3
                selectedAddressType =
                when (type) {
                    CreateOrderAddressType.HOME -> 1L
                    CreateOrderAddressType.OFFICE -> 2L
                    CreateOrderAddressType.OTHER -> 3L
                },
                addAddressType = type.name,
                editAddressLabel = type.name,
                createAddressRequest =
                it.createAddressRequest.copy(
                    addressType =
                    when (type) {
                        CreateOrderAddressType.HOME -> AddressDetails.AddressType.HOME
                        CreateOrderAddressType.OFFICE -> AddressDetails.AddressType.OFFICE
                        CreateOrderAddressType.OTHER -> AddressDetails.AddressType.OTHER
                    }
                ),
                updateAddressRequest =
                it.updateAddressRequest.copy(
                    addressType =
                    when (type) {
                        CreateOrderAddressType.HOME -> AddressDetails.AddressType.HOME
                        CreateOrderAddressType.OFFICE -> AddressDetails.AddressType.OFFICE
                        CreateOrderAddressType.OTHER -> AddressDetails.AddressType.OTHER
                    }
                )
            )
        }
        _createOrderState.update {
            _createOrderState.value.copy(
                isAddNewAddressButtonEnabled = isAddressValid(),
                isEditAddressButtonEnabled = isAddressValid()
            )
        }
    }

    /**
     * The recipient error is cleared on every change. isGiftDetailsValid() then runs against the
     * stored name.
     */
    private fun setGiftRecipientName(name: String) {
        _createOrderState.update {
            _createOrderState.value.copy(
                createOrderRequest =
                it.createOrderRequest.copy(
                    giftInfo =
                    it.createOrderRequest.giftInfo.copy(
                        recipientName = name,
                        isRecipientNameError = false
                    )
                )
            )
        }
        isGiftDetailsValid()
    }

    /**
     * With isAnonymousGift false, an empty name sets the sender error. With it true, no name sets
     * it. Example: "" on a non-anonymous gift gives true, and "A" gives false. The anonymity flag
     * is read as it stands now, so toggling it later does not recompute this flag here.
     */
    private fun setGiftSenderName(name: String) {
        _createOrderState.update {
            _createOrderState.value.copy(
                createOrderRequest =
                it.createOrderRequest.copy(
                    giftInfo =
                    it.createOrderRequest.giftInfo.copy(
                        senderName = name,
                        // A sender name is required unless the gift is anonymous
                        isSenderNameError = !_createOrderState.value.createOrderRequest.giftInfo.isAnonymousGift && name.isEmpty()
                    )
                )
            )
        }
        isDataValid()
    }

    /**
     * The phone error follows isGiftPhoneNumberValid(phone) on every change, so it clears as soon
     * as the number passes.
     */
    private fun setGiftRecipientPhone(phone: String) {
        _createOrderState.update {
            _createOrderState.value.copy(
                createOrderRequest =
                it.createOrderRequest.copy(
                    giftInfo =
                    it.createOrderRequest.giftInfo.copy(
                        recipientPhone = phone,
                        isRecipientPhoneError = !isGiftPhoneNumberValid(phone)
                    )
                )
            )
        }
        isDataValid()
    }
}
