package com.zenrara.orders.presentation.customer.createOrder

import com.zenrara.address.domain.mapper.toRequestDto
import com.zenrara.analytics.Analytics
import com.zenrara.location.domain.model.Location
import com.zenrara.orders.domain.model.LocationDistanceUtil
import com.zenrara.payment.presentation.data.UiPaymentMethod
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime

class CreateOrderViewModel : ViewModel() {

    private var _selectedOrderScheduleDay: LocalDate? = null
    private var _selectedOrderScheduleTime: LocalTime? = null

    private fun setGiftRecipientMessage(message: String) {
        _createOrderState.update {
            _createOrderState.value.copy(
                createOrderRequest = it.createOrderRequest.copy(
                    giftInfo = it.createOrderRequest.giftInfo.copy(
                        giftMessage = message
                    )
                )
            )
        }
        isGiftDetailsValid()
    }

    private fun toggleIsAnonymousGift() {
        _createOrderState.update {
            _createOrderState.value.copy(
                createOrderRequest = it.createOrderRequest.copy(
                    giftInfo = it.createOrderRequest.giftInfo.copy(
                        isAnonymousGift = !it.createOrderRequest.giftInfo.isAnonymousGift
                    )
                )
            )
        }
        // A non-anonymous gift needs a sender name
        _createOrderState.update {
            _createOrderState.value.copy(
                createOrderRequest = it.createOrderRequest.copy(
                    giftInfo = it.createOrderRequest.giftInfo.copy(
                        isQuickAndAnonymousErrorMessage = !_createOrderState.value.createOrderRequest.giftInfo.isAnonymousGift && (_createOrderState.value.createOrderRequest.giftInfo.senderName.isNullOrBlank())
                    )
                )
            )
        }
        isDataValid()
    }

    private fun toggleIsGiftWrapped() {
        _createOrderState.update {
            _createOrderState.value.copy(
                createOrderRequest = it.createOrderRequest.copy(
                    giftInfo = it.createOrderRequest.giftInfo.copy(
                        isGiftWrapped = !it.createOrderRequest.giftInfo.isGiftWrapped
                    )
                )
            )
        }
        isGiftDetailsValid()
    }

    private fun toggleGiftRecipientLocation() {
        _createOrderState.update {
            _createOrderState.value.copy(
                createOrderRequest = it.createOrderRequest.copy(
                    giftInfo = it.createOrderRequest.giftInfo.copy(
                        isRecipientLocationKnown = !it.createOrderRequest.giftInfo.isRecipientLocationKnown
                    )
                )
            )
        }
        isGiftDetailsValid()
    }

    private fun onConfirmGiftClicked() {
        // Confirming stores nothing itself; it only reruns validation.
        isDataValid()
    }

    private fun isAddressValid(): Boolean {
        val isAddAddressValid =
            _createOrderState.value.showAddAddressSheet && _createOrderState.value.createAddressRequest.location != null &&
                    !_createOrderState.value.createAddressRequest.name.isNullOrBlank()
        val isEditAddressValid =
            _createOrderState.value.showEditAddressSheet && _createOrderState.value.updateAddressRequest.location != null &&
                    !_createOrderState.value.updateAddressRequest.name.isNullOrBlank()
        // When the add sheet is shown, only the add request counts; with neither sheet shown this
        // is false.
        return if (_createOrderState.value.showAddAddressSheet) isAddAddressValid else isEditAddressValid
    }

    private fun saveAddress() {
        when {
            // If both sheets are flagged, the add sheet wins; with neither flagged nothing is
            // saved.
            _createOrderState.value.showAddAddressSheet -> createAddress()
            _createOrderState.value.showEditAddressSheet -> updateAddress()
        }
    }

    private fun createAddress() {
        _createOrderState.update {
            // The failure flag is reset before the request starts, so an earlier failure is not
            // shown while this one runs.
            _createOrderState.value.copy(
                isCreateAddressFailed = false,
                isCreatingAddress = true
            )
        }
        viewModelScope.launch {
            // The request is read when the coroutine starts, from the state at that moment.
            getAddressRepository().createAddress(_createOrderState.value.createAddressRequest)
                .collect(CreateAddressCollector(this@CreateOrderViewModel))
        }
    }

    private fun updateAddress() {
        _createOrderState.update {
            _createOrderState.value.copy(
                isUpdateAddressFailed = false,
                isUpdatingAddress = true
            )
        }
        viewModelScope.launch {
            getAddressRepository().updateAddress(
                _createOrderState.value.updateAddressRequest.addressId ?: "",
                _createOrderState.value.updateAddressRequest.toRequestDto()
            ).collect(
                UpdateAddressCollector(this@CreateOrderViewModel)
            )
        }
    }

    // Shown when the address lies more than 1.0 away from the current location
    fun shouldShowAddressMessage(location: Location, currentLocation: Location?): Boolean {
        // Without a current location the message is never shown.
        if (currentLocation == null) return false
        // A distance of exactly 1.0 does not show the message.
        return LocationDistanceUtil().distance(
            location,
            currentLocation
        ) > 1.0
    }

    fun setPaymentMethod(paymentMethod: UiPaymentMethod) {
        dismissCvvSheet()
        _createOrderState.update {
            _createOrderState.value.copy(
                paymentMethods = _createOrderState.value.paymentMethods.map { method ->
                    method.isSelected = (method == paymentMethod)
                    method
                },
                selectedPaymentMethod = paymentMethod,
                showPaymentMethodsSheet = false
            )
        }
        isDataValid()
        Analytics.logEvent(
            "Payment Method changed",
            mapOf(
                "Branch ID" to _createOrderState.value.branchId.toString(),
                "Branch Name" to _createOrderState.value.branchName.toString(),
                "Cart ID" to _createOrderState.value.cartId.toString(),
            )
        )

        dismissPaymentError()
    }

    fun isDataValid() {
        _createOrderState.update {
            _createOrderState.value.copy(
                isRadioButtonEnabled = isPaymentValid() && isTimeValid() && isCheckoutAddressValid() && isGiftDetailsValid(),
            )
        }
        // With "checkout-v2" on, the summary is fetched before any payment method is picked;
        // otherwise a payment method is also required.
        if (Analytics.isFeatureEnabled("checkout-v2")) {
            if (isTimeValid() && isCheckoutAddressValid()) {
                getPurchaseSummary()
            }
        } else {
            if (isPaymentValid() && isTimeValid() && isCheckoutAddressValid()) {
                getPurchaseSummary()
            }
        }
    }

    private fun isPaymentValid(): Boolean {
        return _createOrderState.value.selectedPaymentMethod != null
    }

    private fun isTimeValid(): Boolean {
        // An immediate order always passes; a scheduled one needs both a day and a time.
        return if (_createOrderState.value.isScheduled) {
            _selectedOrderScheduleDay != null && _selectedOrderScheduleTime != null
        } else {
            true
        }
    }

}
