/*
 * Holds the whole create-order screen as one immutable Kotlin data class, so every change means
 * building a new instance, for example through the generated copy, rather than mutating fields.
 * The constructor parameters are grouped by screen area: order options and scheduling, coupons,
 * wallet, purchase summary, the delivery address and the address being created or edited, branch
 * limits, payment methods and native wallet payments, checkout validation, global shipping, and
 * navigation values. Every parameter has a default, so an empty constructor call yields a usable
 * starting state. Two nested types carry the global shipping form and the arguments for opening a
 * product.
 */
package com.zenrara.orders.presentation.customer.createOrder.data

import com.zenrara.address.domain.model.CreateAddressRequest
import com.zenrara.address.domain.model.UpdateAddressRequest
import com.zenrara.branches.domain.model.ProductType
import com.zenrara.cart.presentation.data.UiCartProductItem
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState
import com.zenrara.location.domain.model.Location
import com.zenrara.location.presentation.data.MapState
import com.zenrara.orders.domain.model.customer.CheckoutDetailsV2
import com.zenrara.orders.domain.model.customer.CreateOrderRequest
import com.zenrara.orders.domain.model.customer.ValidationIssue
import com.zenrara.payment.domain.model.ApplePayRequest
import com.zenrara.payment.domain.model.ApplePayResponse
import com.zenrara.payment.domain.model.PaymentUrls
import com.zenrara.payment.domain.model.SamsungPayRequest
import com.zenrara.payment.domain.model.SamsungPayResponse
import com.zenrara.payment.presentation.data.UiPaymentMethod

/**
 * Fulfils CustomViewState through the four overridden members at the end: authException, error,
 * isLoading and isEmpty. Because this is a data class, equality compares every property. exception
 * is a Throwable, which keeps reference equality, so two states holding distinct but
 * identical-looking exceptions are not equal. minOrderAmount defaults to Double.MIN_VALUE, the
 * smallest positive double (about 4.9e-324), not the most negative value, so any positive amount
 * is above it. maxOrderAmount at Double.MAX_VALUE leaves no practical upper bound. isNowSelected
 * starts true even though isNowAvailable starts false. validationIssues is nullable yet defaults
 * to an empty list.
 */
data class CreateOrderState(
    val isCheckoutV2: Boolean = true,
    // General attributes
    val createOrderRequest: CreateOrderRequest = CreateOrderRequest(),
    val cartId: Long? = null,
    // order options
    val showOrderOptionsLayout: Boolean = false,
    val orderOptions: List<OrderOptionsUi>? = null,
    val isScheduledAvailable: Boolean = false,
    val isScheduled: Boolean = false,
    val isNowAvailable: Boolean = false,
    val isNowSelected: Boolean = true,
    val scheduleDays: List<UiScheduleDay>? = null,
    val scheduleTimes: List<UiScheduleDay.UiScheduleTime>? = null,
    val scheduleTimeString: String? = null,
    val isGiftAvailable: Boolean = false,
    val isGiftSelected: Boolean = false,
    val showRecipientAddressLayout: Boolean = false,
    val showGiftHint: Boolean = false,
    val isGiftWrappingAvailable: Boolean = false,
    val giftWrappingFee: String = "",
    // Coupons
    val applicableCoupons: List<UiApplicableCoupon> = emptyList(),
    val hasApplicableCoupons: Boolean = false,
    val showCouponLayout: Boolean = false,
    val couponCode: String? = null,
    val isCouponCorrect: Boolean = false,
    val isInvalidCoupon: Boolean = false,
    val couponSuccessMsg: String? = null,
    val couponFailedMsg: String? = null,
    val isCouponLoading: Boolean = false,
    // wallet balance
    val walletEnabled: Boolean = false,
    val userWalletBalance: String? = null,
    val isWalletBalanceUsed: Boolean = false,
    val isWalletLoading: Boolean = false,
    // Gift & Receiver
    val isInvalidReceiverName: Boolean = false,
    val isInvalidReceiverPhoneNo: Boolean = false,
    // Order summary
    val uiPurchaseSummary: UiPurchaseSummary? = null,
    val isCheckoutSummaryLoading: Boolean = false,

    val totalAmount: Double? = null,
    val cartProductItems: List<UiCartProductItem>? = null,
    val products: List<UiProductItem>? = null,
    val showNotes: Boolean = false,
    val notes: String? = null,
    // Delivery address
    val addresses: List<UiDeliveryAddressItem>? = null,
    val fullAddressText: String? = null,
    val shortAddressText: String? = null,
    val createOrderLocationType: CreateOrderLocationType = CreateOrderLocationType.MAP,
    val mapState: MapState = MapState(MapState.defaultLocation),
    val isAddressLoading: Boolean = false,
    val isAddressesListLoading: Boolean = false,
    val showAddressMessage: Boolean = false,
    val addressMessage: String? = null,
    // New/Edit holder address
    val addressId: Long? = null,
    val name: String? = null,
    val typeId: Long? = null,
    val typeArabicName: String? = null,
    val typeEnglishName: String? = null,
    val street: String? = null,
    val zipCode: String? = null,
    val city: String? = null,
    val province: String? = null,
    val country: String? = null,
    val details: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    // New address
    val showAddAddressSheet: Boolean = false,
    val createAddressRequest: CreateAddressRequest = CreateAddressRequest(),
    val addAddressButtonEnabled: Boolean = false,
    val addAddressButtonLoading: Boolean = false,
    // Edit address
    val showEditAddressSheet: Boolean = false,
    val selectedAddress: UiDeliveryAddressItem? = null,
    val updateAddressRequest: UpdateAddressRequest = UpdateAddressRequest(),
    val saveAddressButtonEnabled: Boolean = false,
    val saveAddressButtonLoading: Boolean = false,
    // Branch detailed
    val branchId: Long? = null,
    val branchLocation: Location? = null,
    val branchName: String? = null,
    val storeName: String? = null,
    val storeImageUrl: String? = null,
    val isBranchOpened: Boolean = true,
    val isExpress: Boolean = true,
    val codIsEnabled: Boolean = false,
    val minOrderAmount: Double = Double.MIN_VALUE,
    val maxOrderAmount: Double = Double.MAX_VALUE,
    val acceptsBuyNowPayLater: Boolean? = false,
    // Payment methods
    val paymentMethods: List<UiPaymentMethod> = emptyList(),
    val selectedPaymentMethod: UiPaymentMethod? = null,
    val isPaymentMethodsLoading: Boolean = false,
    val showPaymentsListRetryButton: Boolean = false,
    val showTamaraHint: Boolean = false,
    // Order
    val isConfirmOrderLoading: Boolean = false,
    val confirmOrderButtonEnabled: Boolean = false,
    val showCvv: Boolean = false,
    val followPaymentUrl: Boolean = false,
    val paymentUrls: PaymentUrls? = null,
    val orderId: Long? = null,
    val cvv: String? = null,
    // Apple pay payment
    val applePayRequest: ApplePayRequest? = null,
    val applePayResponse: ApplePayResponse? = null,
    // Samsung pay payment
    val samsungPayRequest: SamsungPayRequest? = null,
    val samsungPayResponse: SamsungPayResponse? = null,
    // Native payments
    val showNativePaymentButton: Boolean = false,
    val showNativePaymentSheet: Boolean = false,
    val paymentStatus: String? = null,
    val showPaymentError: Boolean = false,
    val paymentErrorMessage: String? = null,
    // Checkout V2
    val showCheckoutError: Boolean = false,
    val validationIssues: List<ValidationIssue>? = emptyList(),
    val showAddressSection: Boolean = true,
    val showDeliverySection: Boolean = true,
    // Global shipping
    val globalShippingAddress: GlobalShippingAddress = GlobalShippingAddress(),
    val isGlobalShipping: Boolean = false,
    val isGlobalAddressInfoValid: Boolean = false,
    val cartType: CheckoutDetailsV2.CartType = CheckoutDetailsV2.CartType.Retail,
    // Events
    val navigateToOrderDetails: Long? = null,
    val navigateToProduct: NavigateToProductArgs? = null,
    val askForPermissions: Boolean = false,
    val exception: Throwable? = null,
    // CustomViewState
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isLoading: Boolean = false,
    override val isEmpty: Boolean = false,
) : CustomViewState{

    // Form fields for a global shipping address; all start empty except country. The country
    // default is an expression evaluated on each construction that omits it, so
    // LanguageHelper.getLocalizedValue runs at that moment and its result reflects the language
    // state then. An instance built earlier keeps its old country value after the language
    // changes, unless a new one is created.
    data class GlobalShippingAddress(
        val country:String = LanguageHelper.getLocalizedValue("Saudi Arabia", "المملكة العربية السعودية"),
        val city: String = "",
        val neighborhood: String = "",
        val street: String = "",
        val buildingNumber: String = "",
        val postalCode: String = "",
    )

    // Arguments for opening a product. productId is a String while branchId is a Long, and none of
    // the three has a default, so every instance must supply all of them.
    data class NavigateToProductArgs(
        val productId: String,
        val branchId: Long,
        val productType: ProductType
    )

}
