package com.zenrara.orders.presentation.customer.createOrder

import com.zenrara.branches.domain.model.ProductType
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.orders.domain.model.customer.CheckoutDetailsV2
import com.zenrara.orders.domain.model.customer.OrderAddress
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderState
import com.zenrara.payment.domain.model.PaymentMethodType
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.flow.update

class CreateOrderViewModel : ViewModel() {

    private fun navigateToProduct(integrationId: String, branchId: Long) {
        _createOrderState.update {
            // Only a Digital cart opens the product as DIGITAL; every other cart type, including
            // none, opens it as PHYSICAL.
            val type =
                if (_createOrderState.value.cartType == CheckoutDetailsV2.CartType.Digital) ProductType.DIGITAL else ProductType.PHYSICAL
            _createOrderState.value.copy(
                navigateToProductArgs = CreateOrderState.NavigateToProductArgs(
                    integrationId = integrationId,
                    branchId = branchId,
                    type = type,
                )
            )
        }
    }

    /**
     * Clears the navigation arguments so the same product screen isn't opened again on the next
     * state emission.
     */
    private fun navigateToProductHandled() {
        _createOrderState.update {
            _createOrderState.value.copy(
                navigateToProductArgs = null,
            )
        }
    }

    // Credit cards show the saved card number, or a prompt for a new card when none is given
    internal fun getPaymentMethodLabel(paymentMethodType: PaymentMethodType?, cardNumber: String?): String {
        return when (paymentMethodType) {
            PaymentMethodType.CASH -> LanguageHelper.getLocalizedValue("Cash on delivery", "الدفع عند الاستلام")
            PaymentMethodType.CREDIT_CARD -> cardNumber
                ?: LanguageHelper.getLocalizedValue("Pay with a new card", "الدفع ببطاقة جديدة")

            // Brand names read the same in both languages.
            PaymentMethodType.APPLE_PAY -> LanguageHelper.getLocalizedValue("Apple Pay", "Apple Pay")
            PaymentMethodType.SAMSUNG_PAY -> LanguageHelper.getLocalizedValue("Samsung Pay", "Samsung Pay")
            PaymentMethodType.TAMARA -> LanguageHelper.getLocalizedValue("Tamara", "Tamara")
            else -> "-"
        }
    }

    private fun getCheckoutOrderAddress(): OrderAddress {
        return if (_createOrderState.value.isGlobalShipping) {
            val city = _createOrderState.value.globalShippingAddress.city
            // Parts are joined even when empty, so building "12", street "Main St" and a blank
            // neighborhood give "12, Main St, ".
            val fullAddress = listOf(
                _createOrderState.value.globalShippingAddress.buildingNumber,
                _createOrderState.value.globalShippingAddress.street,
                _createOrderState.value.globalShippingAddress.neighborhood
            ).joinToString(", ")
            val postalCode = _createOrderState.value.globalShippingAddress.postalCode
            // Global shipping addresses always get a fixed country and carry no id or recipient
            // name.
            OrderAddress(
                addressName = fullAddress,
                postalCode = postalCode,
                city = city,
                country = "Saudi Arabia",
            )
        } else {
            // Saved-address path: keeps the address id, recipient, type and coordinates, which the
            // global shipping path leaves out.
            OrderAddress(
                id = _createOrderState.value.addressId,
                recipientName = _createOrderState.value.name,
                typeId = _createOrderState.value.typeId,
                typeArabicName = _createOrderState.value.typeArabicName,
                typeEnglishName = _createOrderState.value.typeEnglishName,
                addressName = _createOrderState.value.street,
                postalCode = _createOrderState.value.zipCode,
                city = _createOrderState.value.city,
                province = _createOrderState.value.province,
                country = _createOrderState.value.country,
                addDetails = _createOrderState.value.details,
                latitude = _createOrderState.value.latitude,
                longitude = _createOrderState.value.longitude
            )
        }
    }

    internal fun dismissError() {
        // Both error fields are cleared together so neither message lingers after dismissal.
        _createOrderState.update { _createOrderState.value.copy(error = null, friendlyError = null) }
    }

}
