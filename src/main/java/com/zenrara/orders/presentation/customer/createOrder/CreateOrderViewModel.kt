package com.zenrara.orders.presentation.customer.createOrder

import com.zenrara.address.data.repository.AddressRepositoryImpl
import com.zenrara.analytics.Analytics
import com.zenrara.cart.data.repository.CartRepositoryImpl
import com.zenrara.cart.presentation.data.UiCartProductItemMapper
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.location.data.repository.LocationRepositoryImpl
import com.zenrara.location.domain.model.Location
import com.zenrara.orders.data.repository.OrdersRepositoryImpl
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderEvent
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderState
import com.zenrara.orders.presentation.customer.createOrder.data.UiApplicableCouponsMapper
import com.zenrara.orders.presentation.customer.createOrder.data.UiDeliveryAddressMapper
import com.zenrara.orders.presentation.customer.createOrder.data.UiProductItemMapper
import com.zenrara.orders.presentation.customer.createOrder.data.UiPurchaseSummaryMapper
import com.zenrara.orders.presentation.customer.createOrder.data.UiPurchaseSummaryV2Mapper
import com.zenrara.orders.presentation.customer.createOrder.data.UiScheduleDay
import com.zenrara.payment.data.repository.PaymentRepositoryImpl
import com.zenrara.payment.domain.model.PaymentConfigurations
import com.zenrara.payment.presentation.data.UiPaymentMethodMapper
import com.zenrara.profile.data.repository.ProfileRepositoryImpl
import com.zenrara.wallet.data.repository.WalletRepositoryImpl
import com.pridarex.kmmcommons.utils.CommonFlow
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime

/**
 * View model of the create-order (checkout) screen. Routes each incoming
 * [CreateOrderEvent] to its handler and exposes the screen state.
 */
class CreateOrderViewModel : ViewModel() {

    /**
     * Each repository is built on first use. A flow that never touches one never constructs it.
     * Kotlin's lazy is synchronized by default, so concurrent first access still yields a single
     * instance.
     */
    private val orderRepository by lazy { OrdersRepositoryImpl() }
    private val cartRepository: CartRepositoryImpl by lazy { CartRepositoryImpl() }
    private val addressRepository: AddressRepositoryImpl by lazy { AddressRepositoryImpl() }
    private val locationRepository: LocationRepositoryImpl by lazy { LocationRepositoryImpl() }
    private val paymentRepository: PaymentRepositoryImpl by lazy { PaymentRepositoryImpl() }
    private val profileRepository: ProfileRepositoryImpl by lazy { ProfileRepositoryImpl() }
    private val walletRepository: WalletRepositoryImpl by lazy { WalletRepositoryImpl() }

    /**
     * Mappers are also lazy and are created the first time a handler needs them.
     */
    private val uiDeliveryAddressMapper: UiDeliveryAddressMapper by lazy { UiDeliveryAddressMapper() }
    private val uiPurchaseSummaryMapper: UiPurchaseSummaryMapper by lazy { UiPurchaseSummaryMapper() }
    private val uiPurchaseSummaryV2Mapper: UiPurchaseSummaryV2Mapper by lazy { UiPurchaseSummaryV2Mapper() }
    private val uiPaymentMethodMapper: UiPaymentMethodMapper by lazy { UiPaymentMethodMapper() }
    private val uiCartProductMapper: UiCartProductItemMapper by lazy { UiCartProductItemMapper() }
    private val uiProductMapper: UiProductItemMapper by lazy { UiProductItemMapper() }
    private val uiApplicableCouponsMapper: UiApplicableCouponsMapper by lazy { UiApplicableCouponsMapper() }

    private val session: SessionLocalImpl by lazy { SessionLocalImpl() }
    /**
     * lateinit: reading this before it is assigned throws UninitializedPropertyAccessException.
     * The same applies to _paymentConfigurations and _userPickedLocation.
     */
    private lateinit var _actualLocation: Location
    /**
     * These stay null until the user picks a day or time.
     */
    private var orderScheduleDay: UiScheduleDay? = null
    private var orderScheduleTime: UiScheduleDay.UiScheduleTime? = null
    private var _selectedOrderScheduleDay: LocalDate? = null
    private var _selectedOrderScheduleTime: LocalTime? = null
    private lateinit var _paymentConfigurations: PaymentConfigurations
    private lateinit var _userPickedLocation: Location
    /**
     * The single source of screen state. Handlers change it through update, and the UI reads it
     * through createOrderState.
     */
    private val _createOrderState = MutableStateFlow(CreateOrderState())
    /**
     * Exposed as a read-only CommonFlow, so only this class can change the state.
     */
    val createOrderState: CommonFlow<CreateOrderState> = _createOrderState.asCommonFlow()

    init {
        _createOrderState.update {
            // The flag is read once, when the view model is created. A later change to
            // "checkout-v2" is not seen until a new view model is built.
            _createOrderState.value.copy(isNewCartFlowEnabled = Analytics.isFeatureEnabled("checkout-v2"))
        }
    }

    fun onEvent(event: CreateOrderEvent) {
        // Several events share one handler. GetPaymentMethods and the retry button both reload
        // with false, while OnAddCardFinished reloads with true. The location, name and details
        // events from the address sheet and the gift flow all reach the same setLocation,
        // setAddressName and setAddressDetails. GetCurrentLocation and GetCurrentUserLocation both
        // call getCurrentLocation.
        when (event) {
            is CreateOrderEvent.InitCheckout -> initCheckout()
            is CreateOrderEvent.SetCartId -> setCartId(event.cartId)
            is CreateOrderEvent.GetPaymentMethods,
            is CreateOrderEvent.OnRetryPaymentListButtonClicked -> loadPaymentConfigurations(false)

            is CreateOrderEvent.OnAddCardFinished -> loadPaymentConfigurations(true)
            is CreateOrderEvent.DismissTamaraHint -> dismissTamaraHint()
            is CreateOrderEvent.SetPaymentMethod -> setPaymentMethod(event.paymentMethod)
            is CreateOrderEvent.ApplyCoupon -> applyCoupon(event.coupon)
            is CreateOrderEvent.RemoveCoupon -> removeCoupon()
            is CreateOrderEvent.SetNow -> setNow()
            is CreateOrderEvent.SetDate -> setDate(event.date)
            is CreateOrderEvent.SetTime -> setTime(event.time)
            is CreateOrderEvent.ConfirmDateTime -> confirmDateTime()
            is CreateOrderEvent.UseWalletBalance -> usedWalletBalance()
            is CreateOrderEvent.SetNotes -> setNotes(event.notes)
            is CreateOrderEvent.GetCurrentSavedLocation -> getCurrentSavedLocation()
            is CreateOrderEvent.GetCurrentLocation -> getCurrentLocation()
            is CreateOrderEvent.GetUserAddresses -> getAddressList()
            is CreateOrderEvent.SetAddress -> setAddress(event.addressItem)
            is CreateOrderEvent.SetLocation -> setLocation(event.latitude, event.longitude)
            is CreateOrderEvent.ConfirmOrder -> confirmOrder()
            is CreateOrderEvent.OnFollowPaymentUrlHandled -> onFollowPaymentUrlHandled()
            is CreateOrderEvent.OnFollowPaymentUrlSuccess -> onFollowPaymentUrlSuccess()
            is CreateOrderEvent.OnFollowPaymentUrlFailure -> onFollowPaymentUrlFailure()
            is CreateOrderEvent.OnShowNativePaymentSheetHandled -> onShowNativePaymentSheetHandled()
            is CreateOrderEvent.SetCvv -> setCvv(event.cvv)
            is CreateOrderEvent.OnDismissCvvSheet -> dismissCvvSheet()
            is CreateOrderEvent.SubmitApplePayResponse -> submitApplePayResponse(event.applePayResponse)
            is CreateOrderEvent.SubmitSamsungPayResponse -> submitSamsungPayResponse(event.samsungPayResponse)
            is CreateOrderEvent.SetNativePaymentError -> showPaymentError(event.errorMessage)
            is CreateOrderEvent.NavigateToOrderDetailsHandled -> navigateToOrderHandled()
            is CreateOrderEvent.OnProductClicked -> navigateToProduct(
                event.uiCartProductItem.integrationId,
                event.uiCartProductItem.branchId
            )

            is CreateOrderEvent.OnProductClickedV2 -> navigateToProduct(
                event.uiProductItem.integrationId,
                event.uiProductItem.branchId
            )

            is CreateOrderEvent.OnProductClickHandled -> navigateToProductHandled()
            is CreateOrderEvent.CreateUpdateAddressEvents.OnAddNewAddressClicked -> onAddAddressClicked()
            is CreateOrderEvent.CreateUpdateAddressEvents.OnEditAddressClicked -> onEditAddressClicked(event.uiAddressItem)
            is CreateOrderEvent.CreateUpdateAddressEvents.OnDismissAddNewAddressClicked -> onDismissAddNewAddressClicked()
            is CreateOrderEvent.CreateUpdateAddressEvents.OnDismissEditAddressClicked -> onDismissEditAddressClicked()
            is CreateOrderEvent.CreateUpdateAddressEvents.SetName -> setAddressName(event.name)
            is CreateOrderEvent.CreateUpdateAddressEvents.SetDetails -> setAddressDetails(event.details)
            is CreateOrderEvent.CreateUpdateAddressEvents.SetType -> setAddressType(event.type)
            is CreateOrderEvent.CreateUpdateAddressEvents.SetLocation -> setLocation(
                event.latitude,
                event.longitude
            )

            is CreateOrderEvent.CreateUpdateAddressEvents.GetCurrentUserLocation -> getCurrentLocation()
            is CreateOrderEvent.CreateUpdateAddressEvents.SaveAddress -> saveAddress()
            is CreateOrderEvent.OnErrorDismissed -> dismissError()
            is CreateOrderEvent.SetGlobalShippingAddress -> {
                // The five fields arrive together in one event, so each call replaces the whole
                // global shipping address.
                setGlobalShippingAddress(
                    event.city,
                    event.neighborhood,
                    event.street,
                    event.buildingNumber,
                    event.postalCode
                )
            }

            is CreateOrderEvent.SetOrderType -> {
                // Nothing to do for this event
            }

            is CreateOrderEvent.SetGiftInfo.SetGift -> setGift()
            is CreateOrderEvent.SetGiftInfo.SetGiftRecipientName -> setGiftRecipientName(
                event.name
            )

            is CreateOrderEvent.SetGiftInfo.SetGiftRecipientPhone -> setGiftRecipientPhone(
                event.phone
            )

            is CreateOrderEvent.SetGiftInfo.SetGiftMessage -> setGiftRecipientMessage(
                event.message
            )

            is CreateOrderEvent.SetGiftInfo.SetGiftSenderName -> setGiftSenderName(
                event.name
            )

            is CreateOrderEvent.SetGiftInfo.ToggleIsAnonymousGift -> toggleIsAnonymousGift()
            is CreateOrderEvent.SetGiftInfo.ToggleIsGiftWrapped -> toggleIsGiftWrapped()
            is CreateOrderEvent.SetGiftInfo.ToggleGiftRecipientLocation -> toggleGiftRecipientLocation()
            is CreateOrderEvent.SetGiftInfo.OnConfirmGiftClicked -> onConfirmGiftClicked()
            is CreateOrderEvent.SetGiftInfo.SetGiftAddressLocation -> setLocation(
                event.latitude,
                event.longitude
            )

            is CreateOrderEvent.SetGiftInfo.SetGiftAddressName -> setAddressName(
                event.name
            )

            is CreateOrderEvent.SetGiftInfo.SetGiftAddressDetails -> setAddressDetails(
                event.details
            )

            is CreateOrderEvent.SetGiftInfo.DismissGiftHint -> dismissGiftHint()
        }
    }

    /**
     * Stores the entered global shipping address, then refreshes isGlobalAddressInfoValid.
     */
    private fun setGlobalShippingAddress(
        city: String,
        neighborhood: String,
        street: String,
        buildingNumber: String,
        postalCode: String
    ) {
        // Copies the nested address and overwrites all five fields together. Any other fields of
        // globalShippingAddress keep their current values.
        _createOrderState.update {
            it.copy(
                globalShippingAddress =
                    it.globalShippingAddress.copy(
                        city = city,
                        neighborhood = neighborhood,
                        street = street,
                        buildingNumber = buildingNumber,
                        postalCode = postalCode
                    )
            )
        }
        // This is a second update that runs only after the address fields above are stored. So the
        // validity flag is computed once the new address is already in the state.
        _createOrderState.update {
            it.copy(
                isGlobalAddressInfoValid = isGlobalShippingAddressValid()
            )
        }
    }

    /**
     * Starts a fresh checkout. Every field returns to its CreateOrderState() default, and only the
     * notes the user typed are carried over. This includes isNewCartFlowEnabled, which init had
     * set.
     */
    private fun initCheckout() {
        _createOrderState.update {
            CreateOrderState(
                notes = _createOrderState.value.notes
            )
        }
    }

}
