/*
 * Holds the whole screen state for a customer viewing one order: the order and its details, coupon
 * entry, payment method choice, native wallet requests and responses, the cancellation flow,
 * reorder and navigation targets. It also carries the shared loading, error, empty and auth fields
 * that CustomViewState requires. Every field is a val with a default, so an empty instance is
 * valid, and changes are made by building a new instance, usually with copy. The nested
 * NavigateToProductArgs bundles the three values needed to open a product.
 */
package com.zenrara.orders.presentation.customer.orderDetails.data

import com.zenrara.branches.domain.model.ProductType
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState
import com.zenrara.location.presentation.data.MapState
import com.zenrara.orders.domain.model.customer.CancellationReasons
import com.zenrara.orders.domain.model.customer.OrderCustomerDetails
import com.zenrara.orders.presentation.customer.createOrder.data.UiPurchaseSummary
import com.zenrara.orders.presentation.customer.orders.data.UiOrderItem
import com.zenrara.payment.domain.model.ApplePayRequest
import com.zenrara.payment.domain.model.ApplePayResponse
import com.zenrara.payment.domain.model.PaymentUrls
import com.zenrara.payment.domain.model.SamsungPayRequest
import com.zenrara.payment.domain.model.SamsungPayResponse
import com.zenrara.payment.presentation.data.UiPaymentMethod

/**
 * The cancellationReasons default runs only when a constructor call leaves it out, and copy passes
 * the current list through, so one shuffled order stays fixed for an instance and all its copies,
 * while a fresh OrderDetailsState() gets a new order. minOrderAmount defaults to Double.MIN_VALUE,
 * which is the smallest positive double (about 4.9e-324), not the most negative value.
 * maxOrderAmount defaults to Double.MAX_VALUE, so the default range admits any positive amount.
 * Nullable navigateTo fields hold an id, an invoice string or product args when set, and null
 * otherwise.
 */
data class OrderDetailsState(
    val data: UiOrderItem? = null,
    val orderCustomerDetails: OrderCustomerDetails? = null,
    val showCouponLayout: Boolean = false,
    val couponCode: String? = null,
    val isCouponCorrect: Boolean = false,
    val couponSuccessMsg: String? = null,
    val userWalletBalance: String? = null,
    val uiPurchaseSummary: UiPurchaseSummary? = null,
    val fullAddressText: String? = null,
    val mapState: MapState = MapState(MapState.defaultLocation),
    val showTimer: Boolean = false,
    val timerValue: String = "",
    val selectedPaymentMethod: UiPaymentMethod? = null,
    val showPaymentList: Boolean = false,
    val showChangePaymentButton: Boolean = false,
    val changePaymentButtonEnabled: Boolean = false,
    val changePaymentButtonLoading: Boolean = false,
    val showPaymentButton: Boolean = false,
    val paymentButtonEnabled: Boolean = false,
    val paymentButtonLoading: Boolean = false,
    val showNativePaymentButton: Boolean = false,
    val showPaymentRequiredMessage: Boolean = false,
    val showPaymentsListRetryButton: Boolean = false,
    val applePayRequest: ApplePayRequest? = null,
    val applePayResponse: ApplePayResponse? = null,
    val samsungPayRequest: SamsungPayRequest? = null,
    val samsungPayResponse: SamsungPayResponse? = null,
    val showCvv: Boolean = false,
    val followPaymentUrl: Boolean = false,
    val paymentUrls: PaymentUrls? = null,
    val paymentStatus: String? = null,
    val isPaymentMethodsLoading: Boolean = false,
    val paymentMethods: List<UiPaymentMethod> = emptyList(),
    val userChangedPaymentMethod: Boolean = false,
    val showTrackOrderButton: Boolean = false,
    val showInvoiceButton: Boolean = false,
    val codIsEnabled: Boolean = false,
    val minOrderAmount: Double = Double.MIN_VALUE,
    val maxOrderAmount: Double = Double.MAX_VALUE,
    val isAddressLoading: Boolean = false,
    val isAddressesListLoading: Boolean = false,
    val navigateToBranch: Long? = null,
    val navigateToProduct: NavigateToProductArgs? = null,
    val navigateToTrackOrder: Long? = null,
    val navigateToInvoice: String? = null,
    val showReorderButton: Boolean = false,
    val isReorderLoading: Boolean = false,
    val navigateToCart: Boolean = false,
    val cancellationNote: String? = null,
    val selectedCancellationReason: CancellationReason? = null,
    val cancellationLoading: Boolean = false,
    val showCancellationReasonView: Boolean = false,
    val showCancellationSuccessView: Boolean = false,
    val showCancellationConfirmationView: Boolean = false,
    // Reasons in random order, with OTHER always last
    val cancellationReasons: List<CancellationReason> = UiCancellationReasonsMapper().mapToUI(
        CancellationReasons.entries.filterNot { it == CancellationReasons.OTHER }
            .shuffled() + CancellationReasons.OTHER
    ),
    val showOrderCancellationSheet: Boolean = false,
    val isCancelOrderSubmitButtonEnabled: Boolean = false,
    val showDeliveryDetailsSection: Boolean = true,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isLoading: Boolean = false,
    override val isEmpty: Boolean = false
) : CustomViewState {
    // Grouped so that the single nullable field navigateToProduct holds either no product target
    // or all three values together. Data class equality compares productId, branchId and
    // productType.
    data class NavigateToProductArgs(
        val productId: String,
        val branchId: Long,
        val productType: ProductType
    )
}
