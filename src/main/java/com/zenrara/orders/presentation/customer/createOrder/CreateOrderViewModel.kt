/*
 * Drives the checkout screen: onEvent routes each CreateOrderEvent to a handler, and handlers
 * rewrite the single CreateOrderState held in _createOrderState, which is exposed read-only as
 * createOrderState. Requests run in viewModelScope, and their flows are collected either inline or
 * by collector objects that are given this view model, so answers land back in the same state.
 * Schedule choices, locations and the geocode job live in private fields that are read when
 * requests are built. The checkout-v2 flag picks the V2 or legacy request shapes, and setCartId
 * must run first because summary and coupon requests need cartId. Most edits end in isDataValid,
 * which recomputes Place Order and may fetch the summary again.
 */
package com.zenrara.orders.presentation.customer.createOrder

import com.pridarex.kmmcommons.utils.CommonFlow
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.viewmodel.ViewModel
import com.zenrara.address.data.repository.AddressRepositoryImpl
import com.zenrara.address.domain.mapper.toRequestDto
import com.zenrara.address.domain.model.AddressDetails
import com.zenrara.address.domain.model.CreateAddressRequest
import com.zenrara.address.domain.model.UpdateAddressRequest
import com.zenrara.analytics.Analytics
import com.zenrara.branches.domain.model.ProductType
import com.zenrara.cart.data.repository.CartRepositoryImpl
import com.zenrara.cart.domain.model.Cart
import com.zenrara.cart.presentation.data.UiCartProductItemMapper
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.DateHelper
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.core.utilities.Platform
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.localstorage.LocalStorage
import com.zenrara.location.data.repository.LocationRepositoryImpl
import com.zenrara.location.domain.model.Location
import com.zenrara.location.presentation.data.MapState
import com.zenrara.orders.data.repository.OrdersRepositoryImpl
import com.zenrara.orders.domain.model.LocationDistanceUtil
import com.zenrara.orders.domain.model.customer.CheckoutDetailsV2
import com.zenrara.orders.domain.model.customer.CheckoutV2Request
import com.zenrara.orders.domain.model.customer.CreateOrderRequest
import com.zenrara.orders.domain.model.customer.CreateOrderV2Request
import com.zenrara.orders.domain.model.customer.OrderAddress
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderAddressType
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderEvent
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderLocationType
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderState
import com.zenrara.orders.presentation.customer.createOrder.data.UiApplicableCouponsMapper
import com.zenrara.orders.presentation.customer.createOrder.data.UiDeliveryAddressItem
import com.zenrara.orders.presentation.customer.createOrder.data.UiDeliveryAddressMapper
import com.zenrara.orders.presentation.customer.createOrder.data.UiProductItemMapper
import com.zenrara.orders.presentation.customer.createOrder.data.UiPurchaseSummaryMapper
import com.zenrara.orders.presentation.customer.createOrder.data.UiPurchaseSummaryV2Mapper
import com.zenrara.orders.presentation.customer.createOrder.data.UiScheduleDay
import com.zenrara.payment.data.repository.PaymentRepositoryImpl
import com.zenrara.payment.domain.model.ApplePayResponse
import com.zenrara.payment.domain.model.PaymentConfigurations
import com.zenrara.payment.domain.model.PaymentMethodType
import com.zenrara.payment.domain.model.isDigital
import com.zenrara.payment.domain.model.SamsungPayResponse
import com.zenrara.payment.domain.model.SubmitPaymentRequest
import com.zenrara.payment.domain.model.toSubmitPaymentRequest
import com.zenrara.payment.presentation.data.UiPaymentMethod
import com.zenrara.payment.presentation.data.UiPaymentMethodMapper
import com.zenrara.profile.data.repository.ProfileRepositoryImpl
import com.zenrara.wallet.data.repository.WalletRepositoryImpl
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * View model of the create-order (checkout) screen. Routes each incoming
 * [CreateOrderEvent] to its handler and exposes the screen state.
 */
class CreateOrderViewModel : ViewModel() {

    /**
     * Each repository is built on first use (the collectors of this package read some of these and
     * the state, so they are internal). A flow that never touches one never constructs it.
     * Kotlin's lazy is synchronized by default, so concurrent first access still yields a single
     * instance.
     */
    private val orderRepository by lazy { OrdersRepositoryImpl() }
    private val cartRepository: CartRepositoryImpl by lazy { CartRepositoryImpl() }
    private val addressRepository: AddressRepositoryImpl by lazy { AddressRepositoryImpl() }
    internal val locationRepository: LocationRepositoryImpl by lazy { LocationRepositoryImpl() }
    private val paymentRepository: PaymentRepositoryImpl by lazy { PaymentRepositoryImpl() }
    internal val profileRepository: ProfileRepositoryImpl by lazy { ProfileRepositoryImpl() }
    private val walletRepository: WalletRepositoryImpl by lazy { WalletRepositoryImpl() }

    /**
     * The UI mappers are created on first use, like the repositories. They are internal, so the
     * collector classes in this module can reach them.
     */
    internal val uiDeliveryAddressMapper: UiDeliveryAddressMapper by lazy { UiDeliveryAddressMapper() }
    internal val uiPurchaseSummaryMapper: UiPurchaseSummaryMapper by lazy { UiPurchaseSummaryMapper() }
    internal val uiPurchaseSummaryV2Mapper: UiPurchaseSummaryV2Mapper by lazy { UiPurchaseSummaryV2Mapper() }
    internal val uiPaymentMethodMapper: UiPaymentMethodMapper by lazy { UiPaymentMethodMapper() }
    internal val uiCartProductMapper: UiCartProductItemMapper by lazy { UiCartProductItemMapper() }
    internal val uiProductMapper: UiProductItemMapper by lazy { UiProductItemMapper() }
    internal val uiApplicableCouponsMapper: UiApplicableCouponsMapper by lazy { UiApplicableCouponsMapper() }

    /**
     * Supplies appLanguage, which halfHourTimestamps passes to DateHelper when it formats slot
     * labels. Like the others, it is built on first use.
     */
    internal val session: SessionLocalImpl by lazy { SessionLocalImpl() }
    /**
     * Last device location fix, set by getCurrentLocation or setLocation; sent as clientLocation
     * in the V2 metadata, and null until a lookup succeeds. The payment configurations and the
     * location the user picked are null until loaded or picked too.
     */
    internal var _actualLocation: Location? = null
    /**
     * Pending schedule choice. setDate and setTime write these as the user browses, and only
     * confirmDateTime copies them into the confirmed fields below, so browsing alone never changes
     * a request.
     */
    private var orderScheduleDay: UiScheduleDay? = null
    private var orderScheduleTime: UiScheduleDay.UiScheduleTime? = null
    /**
     * Confirmed schedule, sent as orderScheduleDay and orderScheduleTime in every checkout, coupon
     * and confirm request. isTimeValid requires both while isScheduled is true, and setNow and
     * setGift set them back to null.
     */
    private var _selectedOrderScheduleDay: LocalDate? = null
    private var _selectedOrderScheduleTime: LocalTime? = null
    internal var _paymentConfigurations: PaymentConfigurations? = null
    private var _userPickedLocation: Location? = null
    /**
     * Handle of the running reverse-geocode request. reverseGeocodeAddress cancels it before
     * starting the next one, so a slow answer for earlier coordinates cannot overwrite the address
     * of the latest pick.
     */
    private var geocodeJob: Job? = null
    /**
     * Single holder of the screen state. Handlers change it with update and copy, and helpers such
     * as isAddressValid and isGiftDetailsValid read its current value. A validity check must
     * therefore run after the update whose fields it checks.
     */
    internal val _createOrderState = MutableStateFlow(CreateOrderState())
    /**
     * Read-only view of the same state, wrapped as a CommonFlow for consumers of the shared code.
     */
    val createOrderState: CommonFlow<CreateOrderState> = _createOrderState.asCommonFlow()

    /**
     * Sets isCheckoutV2 from the flag when the view model is built. setCartId later replaces the
     * whole state, so loadInitialData sets the flag again.
     */
    init {
        _createOrderState.update {
            _createOrderState.value.copy(isCheckoutV2 = Analytics.isFeatureEnabled("checkout-v2"))
        }
    }

    /**
     * Single entry point for the screen. Each event calls at most one handler, and some handlers
     * re-enter here: setCartId raises GetCurrentSavedLocation, and loadInitialData raises
     * GetUserAddresses and GetPaymentMethods.
     */
    fun onEvent(event: CreateOrderEvent) {
        // Several events share a handler. The plain, address-sheet and gift SetLocation events all
        // go to setLocation, and both current-location events go to getCurrentLocation. The gift
        // address name and details reuse the address-sheet setters, so they write
        // createAddressRequest and updateAddressRequest. Listing and retry load payment
        // configurations with selectLatestCard false, while finishing add-card passes true.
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
                // All five global shipping fields arrive together and replace the previous ones as
                // a set.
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
     * Stores the typed global shipping address, then recomputes its validity and the Place Order
     * button.
     */
    private fun setGlobalShippingAddress(
        city: String,
        neighborhood: String,
        street: String,
        buildingNumber: String,
        postalCode: String
    ) {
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
        // This is a second update so that isGlobalShippingAddressValid, which reads
        // _createOrderState.value, sees the fields written above; inside one copy it would still
        // check the old address. Example: a blank postalCode gives isGlobalAddressInfoValid false
        // and a disabled button, whatever the other four fields hold.
        _createOrderState.update {
            it.copy(
                isGlobalAddressInfoValid = isGlobalShippingAddressValid(),
                // Place order follows the address typed in, as the checkout summary sets it, and
                // still needs a payment method and a valid time.
                confirmOrderButtonEnabled = !it.showCheckoutError && isGlobalShippingAddressValid() &&
                    isPaymentValid() && isTimeValid()
            )
        }
    }

    /**
     * Resets the screen to a default CreateOrderState and carries over only the notes, so cartId
     * becomes null. Summary and coupon requests launch nothing until setCartId sets it again.
     */
    private fun initCheckout() {
        _createOrderState.update {
            CreateOrderState(
                notes = _createOrderState.value.notes
            )
        }
    }


    /**
     * Reloads only for a first or a different cart. Example: with cartId 42 in the state,
     * SetCartId(42) does nothing and keeps the current selections, while SetCartId(43) replaces
     * the state and starts every load again.
     */
    private fun setCartId(cartId: Long) {
        if (_createOrderState.value.cartId == null || cartId != _createOrderState.value.cartId) {
            // Replaces the whole state with a default one holding just the new cartId, so notes,
            // addresses and coupon are dropped. The private schedule and location fields sit
            // outside the state and keep their values.
            _createOrderState.update {
                CreateOrderState(
                    cartId = cartId
                )
            }
            // Goes through onEvent, which dispatches to getCurrentSavedLocation.
            onEvent(
                CreateOrderEvent.GetCurrentSavedLocation
            )
            // Only the legacy flow asks for cart details here; with checkout-v2 on, no cart
            // request is made at this point.
            if (Analytics.isFeatureEnabled("checkout-v2").not()) {
                getCartDetails()
            }
            // Runs after the state replacement above, so the loading flags it sets are not wiped
            // by that reset.
            loadInitialData()
        }
    }

    /**
     * Starts the remaining first loads: saved addresses, payment configurations with
     * selectLatestCard false, and, on the legacy flow only, the wallet.
     */
    private fun loadInitialData() {
        onEvent(CreateOrderEvent.GetUserAddresses)
        onEvent(CreateOrderEvent.GetPaymentMethods)
        if (Analytics.isFeatureEnabled("checkout-v2").not()) {
            getWallet()
        }
        // Refreshes isCheckoutV2, because the state replacement in setCartId reset it to the
        // CreateOrderState default.
        _createOrderState.update {
            _createOrderState.value.copy(
                isCheckoutV2 = Analytics.isFeatureEnabled("checkout-v2")
            )
        }
    }

    /**
     * Launches nothing when cartId is null; otherwise CartDetailsCollector receives every emission
     * of the cart flow.
     */
    private fun getCartDetails() {
        _createOrderState.value.cartId?.let { cartId ->
            viewModelScope.launch {
                cartRepository.getCartDetails(cartId).collect(CartDetailsCollector<Cart>(this@CreateOrderViewModel))
            }
        }
    }

    /**
     * Builds the half-hour slots of one day from a branch schedule. Only the first entry that
     * matches the weekday and is not closed is used, and each of its working-hour ranges adds its
     * slots in order, with no sorting. Example on a future day with hours 09:00 to 12:00: slots at
     * 09:30, 10:00, 10:30, 11:00, 11:30 and 12:00. For 18:00 to 02:00 the end becomes 23:59 and
     * the slots run from 18:30 to 23:30. No matching day gives an empty list.
     */
    fun getAvailableDayTimes(
        currentDay: LocalDate, schedule: List<Cart.Branch.DaySchedule>
    ): List<UiScheduleDay.UiScheduleTime> {
        val scheduleTimes = mutableListOf<UiScheduleDay.UiScheduleTime>()

        val btl = schedule.firstOrNull {
            isSameDay(it, currentDay) && !it.isClosed
        }

        // Each range appends its slots to scheduleTimes, which is the list the function returns.
        btl?.workingHours?.map { workingHour ->
            val startTime = getStartTime(currentDay, workingHour.startTime)
            // A range that ends at or after midnight runs to the end of this day.
            val endTime = workingHour.endTime.takeIf { it > workingHour.startTime } ?: LocalTime(23, 59)
            scheduleTimes.addAll(
                halfHourTimestamps(currentDay, startTime, endTime)
            )
        }

        return scheduleTimes
    }

    /**
     * For today, once the branch has opened, slots start from the current time rounded down to the
     * half hour: a minute above 30 becomes 30, and anything else becomes 0. Example: at 14:47 the
     * base is 14:30 and the first slot is 15:00; at 14:30 the base is 14:00 and the first slot is
     * 14:30. Other days, or today before opening, keep the branch start time.
     */
    private fun getStartTime(currentDay: LocalDate, branchStartingHour: LocalTime): LocalTime {
        val now = Clock.System.now().toLocalDateTime(
            TimeZone.currentSystemDefault()
        )
        val today = Clock.System.now().toLocalDateTime(
            TimeZone.currentSystemDefault()
        ).date
        // now and today come from two separate clock reads in the system time zone. The comparison
        // is strict, so at exactly the opening time the branch start is used.
        val isCurrentDayEqualCurrentTime = currentDay == today && now.time > branchStartingHour
        // The rebuilt date-time only serves to get a LocalTime with the minute rounded and the
        // seconds and nanoseconds set to zero.
        return if (isCurrentDayEqualCurrentTime) LocalDateTime(
            year = now.year,
            month = now.month,
            dayOfMonth = now.dayOfMonth,
            hour = now.hour,
            minute = if (now.minute > 30) 30 else 0,
            second = 0,
            nanosecond = 0
        ).time
        else branchStartingHour
    }

    /**
     * Yields labelled slots every 30 minutes after from, up to and including to, and never past
     * the end of atDate. Times are turned into instants in the system time zone and back, so each
     * step is 30 real minutes.
     */
    private fun halfHourTimestamps(
        atDate: LocalDate,
        from: LocalTime,
        to: LocalTime,
    ): Sequence<UiScheduleDay.UiScheduleTime> {
        // Caps one call at 47 slots: the counter drops to 47 on the first slot, and the filter
        // below stops once it reaches 0. The counter belongs to this call and changes as the lazy
        // sequence is read, so the result is meant to be iterated once.
        var remaining = 48
        // Starts half an hour after from, so from itself is never offered as a slot. The first
        // takeWhile stops at midnight, so a range never spills into the next day.
        return generateSequence(
            LocalDateTime(atDate, from).toInstant(TimeZone.currentSystemDefault()).plus(30.minutes)
        ) { it.plus(30.minutes) }
            .takeWhile { it.toLocalDateTime(TimeZone.currentSystemDefault()).date == atDate }
            .map {
                // Decremented as each slot is built, before the final filter reads it. The label
                // pairs the slot time with the time 30 minutes later. DateHelper converts both
                // from the HH:mm text of the time to the hh:mm a pattern, and timeString holds the
                // first half alone.
                remaining--
                UiScheduleDay.UiScheduleTime(
                    time = it.toLocalDateTime(TimeZone.currentSystemDefault()).time,
                    timeSlotString = "${
                        DateHelper(session.appLanguage).getFormattedTime(
                            it.toLocalDateTime(TimeZone.currentSystemDefault()).time.toString(),
                            "HH:mm",
                            "hh:mm a"
                        )
                    } - ${
                        DateHelper(session.appLanguage).getFormattedTime(
                            it.plus(30, DateTimeUnit.MINUTE)
                                .toLocalDateTime(TimeZone.currentSystemDefault()).time.toString(),
                            "HH:mm",
                            "hh:mm a"
                        )
                    }",
                    timeString = DateHelper(session.appLanguage).getFormattedTime(
                        it.toLocalDateTime(TimeZone.currentSystemDefault()).time.toString(),
                        "HH:mm",
                        "hh:mm a"
                    ),
                    isSelected = false
                )
            }
            .takeWhile { remaining > 0 && it.time <= to }
    }

    /**
     * Example: branch day 0 gives -1, which is replaced by 6 and matches SUNDAY; branch day 1
     * gives 0, MONDAY; branch day 6 gives 5, SATURDAY.
     */
    private fun isSameDay(branchDay: Cart.Branch.DaySchedule, day: LocalDate): Boolean {
        // Maps branch days (Sunday = 0) onto DayOfWeek ordinals (Monday = 0)
        return ((branchDay.day - 1).takeIf { it >= 0 } ?: 6) == day.dayOfWeek.ordinal
    }

    /**
     * Marks the wallet as loading before the request, so the screen shows the loader first.
     * WalletCollector gets the response, and nothing in this method clears the flag.
     */
    private fun getWallet() {
        _createOrderState.update {
            _createOrderState.value.copy(
                isWalletLoading = true
            )
        }
        viewModelScope.launch {
            walletRepository.getUserWallet().collect(WalletCollector(this@CreateOrderViewModel))
        }
    }

    /**
     * Same pattern for the saved addresses: the loading flag is set first, then
     * AddressListCollector receives the flow.
     */
    private fun getAddressList() {
        _createOrderState.update {
            _createOrderState.value.copy(
                isAddressesListLoading = true
            )
        }
        viewModelScope.launch {
            addressRepository.getAddressList().collect(AddressListCollector(this@CreateOrderViewModel))
        }
    }


    /**
     * selectLatestCard is passed to the collector along with the configurations. onEvent passes
     * false for the first load and for retries, and true after a card is added.
     */
    private fun loadPaymentConfigurations(selectLatestCard: Boolean = true) {
        _createOrderState.update {
            _createOrderState.value.copy(
                isPaymentMethodsLoading = true
            )
        }
        viewModelScope.launch {
            paymentRepository.getPaymentConfigurations()
                .collect(LoadPaymentConfigurationsCollector(this@CreateOrderViewModel, selectLatestCard))
        }
    }

    /**
     * Loads saved cards with the same loading flag as the payment configurations, and hands
     * selectLatestCard to UserCardsCollector.
     */
    internal fun getUserCards(selectLatestCard: Boolean) {
        // show loading
        _createOrderState.update {
            _createOrderState.value.copy(
                isPaymentMethodsLoading = true
            )
        }

        // launch the request
        viewModelScope.launch {
            paymentRepository.getCards().collect(
                UserCardsCollector(
                    model = this@CreateOrderViewModel,
                    selectLatestCard = selectLatestCard
                )
            )
        }
    }

    /**
     * storeId may be null and is handed unchanged to UserCouponsCollector with the coupon list. No
     * loading flag is set for this request.
     */
    internal fun getUserCoupons(storeId: Long?) {
        // launch the request
        viewModelScope.launch {
            profileRepository.getUserCoupons().collect(
                UserCouponsCollector(
                    model = this@CreateOrderViewModel,
                    storeId = storeId
                )
            )
        }
    }

    /**
     * Hides the hint for this screen and records the dismissal in LocalStorage under a fixed key.
     */
    private fun dismissTamaraHint() {
        _createOrderState.update {
            _createOrderState.value.copy(
                showTamaraHint = false
            )
        }

        LocalStorage.putBoolean("user_dismiss_tamara_hint", true)
    }

    /**
     * Same as dismissTamaraHint, for the gift hint and its own key.
     */
    private fun dismissGiftHint() {
        _createOrderState.update {
            _createOrderState.value.copy(
                showGiftHint = false
            )
        }

        LocalStorage.putBoolean("user_dismiss_gift_hint", true)
    }

    // Requests the purchase summary for the current cart
    internal fun getPurchaseSummary() {
        // show loading
        _createOrderState.update {
            // The flag is set before the branch choice. With no cartId, neither branch below
            // launches a request.
            _createOrderState.value.copy(
                isCheckoutSummaryLoading = true
            )
        }
        // The flag picks the request shape: V2 adds gift fields and builds the address with
        // getCheckoutOrderAddress, while the legacy request lists the address fields inline. Both
        // send the coupon only once isCouponCorrect is true, so an unchecked code never reaches
        // the summary.
        if (Analytics.isFeatureEnabled("checkout-v2")) {
            _createOrderState.value.cartId?.also { cartId ->
                // launch the request
                viewModelScope.launch {
                    // Values are read from the state when the coroutine runs. giftInfo is sent
                    // only while gift is the selected timing, and CheckoutV2SummaryCollector
                    // receives the result.
                    orderRepository.checkoutV2(
                        cartId = cartId,
                        checkoutV2Request = CheckoutV2Request(
                            cartId = _createOrderState.value.cartId,
                            orderScheduleDay = _selectedOrderScheduleDay,
                            orderScheduleTime = _selectedOrderScheduleTime,
                            isGiftOrder = _createOrderState.value.isGiftSelected,
                            giftInfo = if (_createOrderState.value.isGiftSelected)
                                _createOrderState.value.createOrderRequest.giftInfo
                            else
                                null,
                            payment = CheckoutV2Request.Payment(
                                paymentMethodType = _createOrderState.value.selectedPaymentMethod?.paymentMethodType,
                                savedCardId = _createOrderState.value.selectedPaymentMethod?.cardId
                            ),
                            couponCode = if (_createOrderState.value.isCouponCorrect) _createOrderState.value.couponCode else null,
                            isWalletBalanceUsed = _createOrderState.value.isWalletBalanceUsed,
                            orderAddress = getCheckoutOrderAddress(),
                            notes = _createOrderState.value.notes,
                        )
                    ).collect(
                        CheckoutV2SummaryCollector(
                            viewModel = this@CreateOrderViewModel
                        )
                    )
                }
            }
        } else {
            // The inline legacy address has no typeId and does not use the global shipping
            // address, unlike getCheckoutOrderAddress.
            _createOrderState.value.cartId?.also { cartId ->
                // launch the request
                viewModelScope.launch {
                    // The legacy request carries no gift fields.
                    orderRepository.checkout(
                        cartId = cartId,
                        createOrderRequest = CreateOrderRequest(
                            cartId = _createOrderState.value.cartId,
                            orderScheduleDay = _selectedOrderScheduleDay,
                            orderScheduleTime = _selectedOrderScheduleTime,
                            payment = CreateOrderRequest.Payment(
                                paymentMethodType = _createOrderState.value.selectedPaymentMethod?.paymentMethodType,
                                savedCardId = _createOrderState.value.selectedPaymentMethod?.cardId
                            ),
                            couponCode = if (_createOrderState.value.isCouponCorrect) _createOrderState.value.couponCode else null,
                            isWalletBalanceUsed = _createOrderState.value.isWalletBalanceUsed,
                            orderAddress = CreateOrderRequest.OrderAddress(
                                addressId = _createOrderState.value.addressId,
                                name = _createOrderState.value.name,
                                typeArabicName = _createOrderState.value.typeArabicName,
                                typeEnglishName = _createOrderState.value.typeEnglishName,
                                street = _createOrderState.value.street,
                                zipCode = _createOrderState.value.zipCode,
                                city = _createOrderState.value.city,
                                province = _createOrderState.value.province,
                                country = _createOrderState.value.country,
                                details = _createOrderState.value.details,
                                latitude = _createOrderState.value.latitude,
                                longitude = _createOrderState.value.longitude
                            ),
                            notes = _createOrderState.value.notes
                        )
                    ).collect(
                        CheckoutSummaryCollector(
                            model = this@CreateOrderViewModel
                        )
                    )
                }
            }
        }
    }

    /**
     * Reads the saved location once. firstOrNull takes only the first emission, and an empty flow
     * changes nothing.
     */
    private fun getCurrentSavedLocation() {

        viewModelScope.launch {
            locationRepository.getSavedLocation().firstOrNull()?.let { response ->
                when (response) {
                    is ResponseResource.Error -> _createOrderState.update {
                        // A failed read leaves the state as it was (it has no saved-location fields).
                        _createOrderState.value.copy(
                        )
                    }

                    is ResponseResource.Success -> {
                        // The saved location becomes the picked location at once, before the
                        // device location is compared.
                        _userPickedLocation = response.data.location
                        val location = response.data.location
                        // Mutable holder passed to updateCurrentSavedLocation. Its element is read
                        // in the coroutine below as the current location, and if it is still null,
                        // shouldShowAddressMessage returns false.
                        val currentLocation = Ref.ObjectRef<Location?>()
                        updateCurrentSavedLocation(currentLocation, location, response)

                        // The comparison and the mismatch message are written on the Main
                        // dispatcher.
                        viewModelScope.launch(Dispatchers.Main) {
                            // Example: a saved location farther than 1.0 from the current one
                            // shows the message; with no current location, the message stays
                            // hidden.
                            val isLocationMismatch = shouldShowAddressMessage(location, currentLocation.element)

                            _createOrderState.update {
                                it.copy(
                                    showAddressMessage = isLocationMismatch,
                                    addressMessage = LanguageHelper.getLocalizedValue(
                                        "This location does not match your current location",
                                        "\u0647\u0630\u0627 \u0627\u0644\u0645\u0648\u0642\u0639 \u0644\u0627 \u064a\u062a\u0637\u0627\u0628\u0642 \u0645\u0639 \u0645\u0648\u0642\u0639\u0643 \u0627\u0644\u062d\u0627\u0644\u064a"
                                    ),
                                )
                            }
                        }
                    }
                }
            }

        }


    }

    /**
     * Uses the first device fix. On success it becomes both the picked and the actual location,
     * the map centres on it at zoom 14, and selectedAddress and addressId are cleared, so the
     * order then goes by latitude and longitude. An Error or an empty flow leaves the state alone.
     */
    private fun getCurrentLocation() {

        viewModelScope.launch(Dispatchers.Main) {
            locationRepository.getCurrentLocation().firstOrNull()?.let { response ->

                when (response) {
                    is ResponseResource.Error -> {}

                    is ResponseResource.Success -> {

                        _userPickedLocation = response.data
                        _actualLocation = response.data

                        // The mismatch message is hidden because the chosen point is the device
                        // location itself. fullAddressText is cleared until the geocode below
                        // answers.
                        _createOrderState.update {
                            _createOrderState.value.copy(
                                mapState = MapState(
                                    markerPosition = response.data,
                                    mapZoomLevel = 14f,
                                    mapPosition = response.data
                                ),
                                createAddressRequest = it.createAddressRequest.copy(
                                    location = response.data
                                ),
                                updateAddressRequest = it.updateAddressRequest.copy(location = response.data),
                                latitude = response.data.latitude,
                                longitude = response.data.longitude,
                                createOrderLocationType = CreateOrderLocationType.MAP,
                                selectedAddress = null,
                                addressId = null,
                                showAddressMessage = false,
                                fullAddressText = null,
                            )
                        }

                        // This is a separate update so that isAddressValid reads the request
                        // locations written just above.
                        _createOrderState.update {
                            _createOrderState.value.copy(
                                addAddressButtonEnabled = isAddressValid(),
                                saveAddressButtonEnabled = isAddressValid(),
                            )
                        }
                        // Fills the address fields for the new coordinates; until then, name and
                        // street keep their earlier values.
                        reverseGeocodeAddress(
                            latitude = response.data.latitude,
                            longitude = response.data.longitude
                        )
                    }
                }
            }
        }
    }

    /**
     * Moves the delivery point to tapped coordinates. The picked location is stored at once, but
     * the state changes only after one device fix is read for the mismatch check. An Error leaves
     * currentLocation null, so the message stays hidden; an empty flow skips every state change
     * here.
     */
    private fun setLocation(latitude: Double, longitude: Double) {
        _userPickedLocation = Location(latitude = latitude, longitude = longitude)

        val newLocation = Location(latitude = latitude, longitude = longitude)
        var currentLocation: Location? = null

        viewModelScope.launch(Dispatchers.Main) {
            locationRepository.getCurrentLocation().firstOrNull()?.let { response ->

                when (response) {
                    is ResponseResource.Error -> { }

                    is ResponseResource.Success -> {
                        // A successful fix also refreshes _actualLocation, which confirmOrder
                        // sends in the V2 metadata.
                        currentLocation = response.data
                        _actualLocation = currentLocation
                    }
                }

                // Every saved address is deselected and addressId is cleared, so
                // isCheckoutAddressValid now passes on latitude and longitude alone.
                _createOrderState.update {
                    val isLocationMismatch =
                        shouldShowAddressMessage(newLocation, currentLocation)

                    _createOrderState.value.copy(
                        addresses = it.addresses?.map { item -> item.copy(isSelected = false) },
                        mapState = MapState(
                            markerPosition = Location(latitude, longitude),
                            mapZoomLevel = 14f,
                            mapPosition = Location(latitude, longitude)
                        ),
                        createOrderLocationType = CreateOrderLocationType.MAP,
                        showAddressMessage = isLocationMismatch,
                        addressMessage = LanguageHelper.getLocalizedValue(
                            "This location does not match your current location",
                            "\u0647\u0630\u0627 \u0627\u0644\u0645\u0648\u0642\u0639 \u0644\u0627 \u064a\u062a\u0637\u0627\u0628\u0642 \u0645\u0639 \u0645\u0648\u0642\u0639\u0643 \u0627\u0644\u062d\u0627\u0644\u064a"
                        ),
                        createAddressRequest = it.createAddressRequest.copy(location = Location(latitude = latitude, longitude = longitude)),
                        updateAddressRequest = it.updateAddressRequest.copy(location = Location(latitude = latitude, longitude = longitude)),
                        latitude = latitude,
                        longitude = longitude,
                        selectedAddress = null,
                        addressId = null,
                        fullAddressText = null,
                    )
                }

                // This is a separate update so that isAddressValid sees the request locations
                // written above.
                _createOrderState.update {
                    _createOrderState.value.copy(
                        addAddressButtonEnabled = isAddressValid(),
                        saveAddressButtonEnabled = isAddressValid(),
                    )
                }
                // Reverse-geocode the picked coordinates
                reverseGeocodeAddress(latitude = latitude, longitude = longitude)
            }
        }


        // Logged when setLocation is called, before the coroutine above has run. Nullable ids are
        // turned into text by toString, so a missing branch id is sent as the text null.
        Analytics.logEvent(
            "Delivery Address changed",
            mapOf(
                "Branch ID" to _createOrderState.value.branchId.toString(),
                "Branch Name" to _createOrderState.value.branchName.toString(),
                "Cart ID" to _createOrderState.value.cartId.toString(),
            )
        )

    }

    /**
     * Selects a saved address. Like setLocation, it first reads one device fix for the mismatch
     * check. It then copies the address into the order fields, the map and both address requests,
     * and ends with isDataValid.
     */
    private fun setAddress(addressItem: UiDeliveryAddressItem) {
        _userPickedLocation = addressItem.location
        val addressLocation = addressItem.location
        var currentLocation: Location? = null
        viewModelScope.launch(Dispatchers.Main, CoroutineStart.DEFAULT) {
            locationRepository.getCurrentLocation().firstOrNull()?.let { resource ->
                when (resource) {
                    is ResponseResource.Error -> {}
                    is ResponseResource.Success -> {
                        currentLocation = resource.data
                        _actualLocation = resource.data
                    }
                }
                // addressId is parsed from the item's id text, and toLong throws
                // NumberFormatException for text that is not a whole number.
                _createOrderState.update { currentState ->
                    _createOrderState.value.copy(
                        addresses =
                            currentState.addresses?.map {
                                // Only the items with this id are marked selected; all others are
                                // cleared.
                                it.copy(isSelected = it.id == addressItem.id)
                            },
                        addressId = addressItem.id.toLong(),
                        latitude = addressLocation.latitude,
                        longitude = addressLocation.longitude,
                        name = addressItem.name,
                        // Numeric address type: 1 = home, 2 = office, 3 = other
                        typeId =
                            when (addressItem.type) {
                                CreateOrderAddressType.HOME -> 1L
                                CreateOrderAddressType.OFFICE -> 2L
                                CreateOrderAddressType.OTHER -> 3L
                            },
                        createOrderLocationType =
                            when (addressItem.type) {
                                CreateOrderAddressType.HOME -> CreateOrderLocationType.HOME
                                CreateOrderAddressType.OFFICE -> CreateOrderLocationType.OFFICE
                                CreateOrderAddressType.OTHER -> CreateOrderLocationType.OTHER
                            },
                        street = addressItem.street,
                        details = addressItem.details,
                        zipCode = addressItem.zipCode,
                        city = addressItem.city,
                        country = addressItem.country,
                        province = addressItem.province,
                        showAddressMessage =
                            shouldShowAddressMessage(
                                addressLocation,
                                currentLocation,
                            ),
                        addressMessage =
                            LanguageHelper.getLocalizedValue(
                                "It seems you are delivering to another location. Click here if you want to change " +
                                    "the delivery address",
                                "يبدو أنك تقوم بالتوصيل إلى موقع آخر. اضغط هنا إذا كنت تريد تغيير عنوان التوصيل",
                            ),
                        mapState =
                            MapState(
                                markerPosition = addressItem.location,
                                mapZoomLevel = 14.0f,
                                mapPosition = addressItem.location,
                            ),
                        fullAddressText = addressItem.fullAddressText,
                        shortAddressText = addressItem.name,
                        createAddressRequest =
                            currentState.createAddressRequest.copy(
                                location = addressItem.location,
                            ),
                        updateAddressRequest =
                            currentState.updateAddressRequest.copy(
                                location = addressItem.location,
                            ),
                        globalShippingAddress =
                            currentState.globalShippingAddress.copy(
                                city = addressItem.city,
                                neighborhood = "",
                                street = addressItem.street,
                                buildingNumber = "",
                                postalCode = addressItem.zipCode,
                            ),
                    )
                }
                // No reverse geocode runs here, since the saved address already carries its
                // fields. Neighborhood and building number are blanked in the global shipping
                // address, so isGlobalShippingAddressValid stays false until both are typed in.
                isDataValid()
            }
        }
        Analytics.logEvent(
            "Delivery Address changed",
            mapOf(
                "Branch ID" to _createOrderState.value.branchId.toString(),
                "Branch Name" to _createOrderState.value.branchName.toString(),
                "Cart ID" to _createOrderState.value.cartId.toString(),
            ),
        )
    }

    /**
     * Looks up the address of the coordinates. The answer, not the call, sets latitude, longitude
     * and the text fields, and isDataValid runs after either outcome.
     */
    private fun reverseGeocodeAddress(
        latitude: Double,
        longitude: Double,
    ) {
        _createOrderState.update {
            _createOrderState.value.copy(
                isAddressLoading = true,
            )
        }

        // Cancelling first means only the latest pick can write its address; a cancelled lookup
        // never reaches the updates below.
        geocodeJob?.cancel()
        geocodeJob = viewModelScope.launch {
            val resource =
                locationRepository
                    .geocodeAddress(
                        latitude = latitude,
                        longitude = longitude,
                    ).firstOrNull()
            if (resource != null) {
                when (resource) {
                    is ResponseResource.Error -> {
                        // On failure the coordinates are kept and fullAddressText shows -, while
                        // name, street and the other fields keep their earlier values.
                        _createOrderState.update {
                            _createOrderState.value.copy(
                                isAddressLoading = false,
                                latitude = latitude,
                                longitude = longitude,
                                fullAddressText = "-",
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        // Fallbacks: name is the street, else the full text, else -; city is the
                        // city, else the province; shortAddressText is the street, else the area,
                        // else the province. Example: with no street and no full text, the name
                        // becomes -.
                        val geocoded = resource.data
                        // The two address requests take area as city and city as province, while
                        // the order fields take city (or province) as city and area as province.
                        // The global shipping address uses city as city and area as neighborhood,
                        // with blanks for missing parts.
                        _createOrderState.update {
                            _createOrderState.value.copy(
                                name = geocoded.street ?: geocoded.fullAddressText ?: "-",
                                // Clicked locations are stored with the "other" address type (3)
                                typeId = 3L,
                                street = geocoded.street,
                                details = geocoded.building,
                                zipCode = geocoded.zipCode,
                                city = geocoded.city ?: geocoded.province,
                                country = geocoded.country,
                                latitude = latitude,
                                longitude = longitude,
                                isAddressLoading = false,
                                fullAddressText = geocoded.fullAddressText,
                                shortAddressText = geocoded.street ?: geocoded.area ?: geocoded.province,
                                province = geocoded.area,
                                createAddressRequest =
                                    it.createAddressRequest.copy(
                                        street = geocoded.street ?: geocoded.fullAddressText,
                                        zipCode = geocoded.zipCode,
                                        city = geocoded.area,
                                        province = geocoded.city,
                                        country = geocoded.country,
                                    ),
                                updateAddressRequest =
                                    it.updateAddressRequest.copy(
                                        street = geocoded.street ?: geocoded.fullAddressText,
                                        zipCode = geocoded.zipCode,
                                        city = geocoded.area,
                                        province = geocoded.city,
                                        country = geocoded.country,
                                    ),
                                globalShippingAddress =
                                    it.globalShippingAddress.copy(
                                        city = geocoded.city ?: "",
                                        neighborhood = geocoded.area ?: "",
                                        street = geocoded.street ?: "",
                                        buildingNumber = geocoded.building ?: "",
                                        postalCode = geocoded.zipCode ?: "",
                                    ),
                            )
                        }
                    }
                }
                // Runs after either answer, so the button and the summary follow the new address.
                isDataValid()
            }
        }
    }

    /**
     * Example: blank text or - gives showNotes false, and any other text sets it true; the text
     * itself is stored as given either way.
     */
    private fun setNotes(notes: String) {
        _createOrderState.update {
            _createOrderState.value.copy(
                showNotes = notes.isNotBlank() && notes != "-",
                notes = notes
            )
        }
    }

    /**
     * Ordering now clears the confirmed schedule and turns off gift timing. The pending day and
     * time stay set for a later confirmDateTime.
     */
    private fun setNow() {
        _selectedOrderScheduleDay = null
        _selectedOrderScheduleTime = null
        _createOrderState.update {
            _createOrderState.value.copy(
                isScheduled = false,
                isNowSelected = true,
                scheduleDays = it.scheduleDays?.map { it.copy(isSelected = false) },
                scheduleTimes = null,
                scheduleTimeString = null,
                isGiftSelected = false,
            )
        }
        // isTimeValid is true when nothing is scheduled, so this may start a summary request at
        // once.
        isDataValid()
        // The same event name is logged for now, scheduled and gift timing.
        Analytics.logEvent(
            "Order time changed (Scheduled)", mapOf(
                "Branch ID" to _createOrderState.value.branchId.toString(),
                "Branch Name" to _createOrderState.value.branchName.toString(),
                "Cart ID" to _createOrderState.value.cartId.toString(),
            )
        )
    }

    /**
     * Remembers the browsed day as pending and shows its available times. Days compare by their
     * day value, so only matching days are marked, and a pending time picked on an earlier day
     * stays set.
     */
    internal fun setDate(date: UiScheduleDay) {
        orderScheduleDay = date
        _createOrderState.update {
            _createOrderState.value.copy(
                scheduleDays = it.scheduleDays?.map { day ->
                    day.copy(
                        isSelected = day.day == date.day
                    )
                },
                scheduleTimes = date.availableTimes,
            )
        }
    }

    /**
     * Marks the slots whose time equals the chosen one. The choice stays pending until
     * confirmDateTime.
     */
    private fun setTime(time: UiScheduleDay.UiScheduleTime) {
        orderScheduleTime = time
        _createOrderState.update {
            _createOrderState.value.copy(
                scheduleTimes = it.scheduleTimes?.map { day ->
                    day.copy(
                        isSelected = day.time == time.time
                    )
                },
            )
        }
    }

    /**
     * Commits the pending choice. If no day or time was picked, the confirmed fields become null,
     * and isTimeValid then fails because isScheduled is true. In that case the templates print the
     * text null in scheduleTimeString.
     */
    private fun confirmDateTime() {
        _selectedOrderScheduleDay = orderScheduleDay?.day
        _selectedOrderScheduleTime = orderScheduleTime?.time
        // The label joins the dayDateString of the day marked by setDate and the pending
        // timeString with " - ".
        _createOrderState.update {
            _createOrderState.value.copy(
                isScheduled = true,
                isNowSelected = false,
                isGiftSelected = false,
                scheduleDays = it.scheduleDays?.map { day ->
                    day.copy(
                        isSelected = day.day == orderScheduleDay?.day
                    )
                },
                scheduleTimes = it.scheduleTimes?.map { time ->
                    time.copy(
                        isSelected = time.time == orderScheduleTime?.time
                    )
                },
                scheduleTimeString = "${it.scheduleDays?.firstOrNull { day ->
                    day.isSelected
                }?.dayDateString} - ${orderScheduleTime?.timeString}"
            )
        }
        // With both fields set, isTimeValid passes and isDataValid may fetch the summary for the
        // scheduled time.
        isDataValid()
        Analytics.logEvent(
            "Order time changed (Scheduled)", mapOf(
                "Branch ID" to _createOrderState.value.branchId.toString(),
                "Branch Name" to _createOrderState.value.branchName.toString(),
                "Cart ID" to _createOrderState.value.cartId.toString(),
            )
        )
    }

    /**
     * Gift is a third timing choice and clears now and any confirmed schedule. Gift details are
     * then checked by isGiftDetailsValid inside isDataValid, and giftInfo is sent with V2 requests
     * only while this is selected.
     */
    private fun setGift() {
        _selectedOrderScheduleDay = null
        _selectedOrderScheduleTime = null
        _createOrderState.update {
            _createOrderState.value.copy(
                isScheduled = false,
                isNowSelected = false,
                isGiftSelected = true,
                scheduleDays = it.scheduleDays?.map { it.copy(isSelected = false) },
                scheduleTimes = null,
                scheduleTimeString = null,
            )
        }
        isDataValid()
        Analytics.logEvent(
            "Order time changed (Scheduled)", mapOf(
                "Branch ID" to _createOrderState.value.branchId.toString(),
                "Branch Name" to _createOrderState.value.branchName.toString(),
                "Cart ID" to _createOrderState.value.cartId.toString(),
            )
        )
    }

    /**
     * The coupon's answer: it applies (and the summary is fetched again) or is refused, with the
     * server's message either way.
     */
    private fun setCouponAnswer(coupon: String, isValid: Boolean, message: String?) {
        // takeIf routes the single server message. A refused coupon with message M sets
        // couponFailedMsg to M and couponSuccessMsg to null, and an accepted one does the reverse.
        // A null message leaves both null.
        _createOrderState.update { state ->
            state.copy(
                isCouponLoading = false,
                couponCode = coupon,
                isCouponCorrect = isValid,
                isInvalidCoupon = !isValid,
                couponSuccessMsg = message.takeIf { isValid },
                couponFailedMsg = message.takeIf { !isValid },
            )
        }
        // Only an accepted coupon triggers a fresh summary, which then sends the code because
        // isCouponCorrect is true.
        if (isValid) getPurchaseSummary()
    }

    /**
     * Checks a typed coupon. Blank input returns at once, with no state change and no analytics
     * event.
     */
    private fun applyCoupon(coupon: String)
    {
        if (coupon.isBlank()) return

        // couponCode is stored before the request because both request shapes read it from the
        // state.
        _createOrderState.update {
            _createOrderState.value.copy(
                couponCode = coupon,
                isCouponLoading = true
            )
        }

        // With checkout-v2 the coupon is validated through the checkout endpoint
        if (Analytics.isFeatureEnabled("checkout-v2")) {
            // Unlike getPurchaseSummary, the code is sent here whether or not it was accepted
            // before, since this request is the check itself.
            _createOrderState.value.cartId?.let {
                viewModelScope.launch {
                    orderRepository.checkoutV2(
                        it,
                        CheckoutV2Request(
                            cartId = _createOrderState.value.cartId,
                            orderScheduleDay = _selectedOrderScheduleDay,
                            orderScheduleTime = _selectedOrderScheduleTime,
                            isGiftOrder = _createOrderState.value.isGiftSelected,
                            giftInfo = if (_createOrderState.value.isGiftSelected) _createOrderState.value.createOrderRequest.giftInfo else null,
                            payment = CheckoutV2Request.Payment(
                                _createOrderState.value.selectedPaymentMethod?.paymentMethodType,
                                _createOrderState.value.selectedPaymentMethod?.cardId
                            ),
                            couponCode = _createOrderState.value.couponCode,
                            isWalletBalanceUsed = _createOrderState.value.isWalletBalanceUsed,
                            orderAddress = getCheckoutOrderAddress(),
                            notes = _createOrderState.value.notes
                        )
                    ).collect { result ->
                        // The validated cart answers whether the coupon applies, with its message.
                        val answer = (result as? ResponseResource.Success)?.data?.cart
                        // The cart's couponMessage is preferred, and an Error result falls back to
                        // its error message. Each emission of the flow sets the answer again.
                        val message = answer?.couponMessage ?: (result as? ResponseResource.Error)?.error?.message
                        // Anything other than a Success whose cart has isValidCoupon true counts
                        // as refused. Example: an Error with message M marks the coupon invalid
                        // with couponFailedMsg M.
                        setCouponAnswer(coupon, answer?.isValidCoupon == true, message)
                    }
                }
            }
        } else {
            _createOrderState.value.cartId?.let {
                viewModelScope.launch {
                    // The legacy flow uses a separate coupon-status request with the inline
                    // address.
                    orderRepository.checkCouponStatus(
                        it, CreateOrderRequest(
                            cartId = _createOrderState.value.cartId,
                            couponCode = _createOrderState.value.couponCode,
                            payment = CreateOrderRequest.Payment(
                                _createOrderState.value.selectedPaymentMethod?.paymentMethodType,
                                _createOrderState.value.selectedPaymentMethod?.cardId
                            ),
                            orderScheduleDay = _selectedOrderScheduleDay,
                            orderScheduleTime = _selectedOrderScheduleTime,
                            isWalletBalanceUsed = _createOrderState.value.isWalletBalanceUsed,
                            orderAddress = CreateOrderRequest.OrderAddress(
                                addressId = _createOrderState.value.addressId,
                                name = _createOrderState.value.name,
                                typeArabicName = _createOrderState.value.typeArabicName,
                                typeEnglishName = _createOrderState.value.typeEnglishName,
                                street = _createOrderState.value.street,
                                zipCode = _createOrderState.value.zipCode,
                                city = _createOrderState.value.city,
                                province = _createOrderState.value.province,
                                country = _createOrderState.value.country,
                                details = _createOrderState.value.details,
                                latitude = _createOrderState.value.latitude,
                                longitude = _createOrderState.value.longitude
                            ),
                            notes = _createOrderState.value.notes
                        )
                    ).collect { result ->
                        // The check's answer: the coupon applies or is refused with the server's message.
                        val answer = (result as? ResponseResource.Success)?.data
                        // Same rule as the V2 branch, using the response's own message field.
                        val message = answer?.message ?: (result as? ResponseResource.Error)?.error?.message
                        setCouponAnswer(coupon, answer?.isValidCoupon == true, message)
                    }
                }
            }

        }

        // Logged for any non-blank code as soon as the request is launched, before the answer is
        // known.
        Analytics.logEvent(
            "Coupon added",
            mapOf(
                "Branch ID" to _createOrderState.value.branchId.toString(),
                "Branch Name" to _createOrderState.value.branchName.toString(),
                "Cart ID" to _createOrderState.value.cartId.toString()
            )
        )
    }

    /**
     * Clears the code and the acceptance flag, then fetches the summary again without a coupon;
     * the coupon messages are left as they were.
     */
    private fun removeCoupon() {
        _createOrderState.update {
            _createOrderState.value.copy(
                couponCode = null,
                isCouponCorrect = false,
            )
        }
        getPurchaseSummary()
    }



    /**
     * Flips wallet use from the current state value, closes the CVV sheet and fetches the summary
     * with the new flag. Both the V2 and the legacy requests carry isWalletBalanceUsed.
     */
    private fun usedWalletBalance()
    {
        _createOrderState.update {
            _createOrderState.value.copy(
                isWalletBalanceUsed = !it.isWalletBalanceUsed
            )
        }

        dismissCvvSheet()

        getPurchaseSummary()

        Analytics.logEvent(
            "Use wallet Clicked",
            mapOf(
                "Branch ID" to _createOrderState.value.branchId.toString(),
                "Branch Name" to _createOrderState.value.branchName.toString(),
                "Cart ID" to _createOrderState.value.cartId.toString()
            )
        )
    }



    /**
     * Opens the add sheet with both request names prefilled from shortAddressText, which
     * setAddress and the reverse geocode set. The second update sees showAddAddressSheet true, so
     * isAddressValid checks the add request.
     */
    private fun onAddAddressClicked()
    {
        _createOrderState.update {
            _createOrderState.value.copy(
                showAddAddressSheet = true,
                createAddressRequest =
                    it.createAddressRequest.copy(name = it.shortAddressText),
                updateAddressRequest =
                    it.updateAddressRequest.copy(name = it.shortAddressText)
            )
        }

        _createOrderState.update {
            _createOrderState.value.copy(
                addAddressButtonEnabled = isAddressValid(),
                saveAddressButtonEnabled = isAddressValid()
            )
        }
    }

    /**
     * Opens the edit sheet for a saved address. Both requests get its fields and location, and the
     * update request also gets its id, which updateAddress sends. The map centres on the address
     * at zoom 14.
     */
    private fun onEditAddressClicked(uiDeliveryAddressItem: UiDeliveryAddressItem) {
        _createOrderState.update {
            _createOrderState.value.copy(
                showEditAddressSheet = true,
                selectedAddress = uiDeliveryAddressItem,
                updateAddressRequest =
                    it.updateAddressRequest.copy(
                        addressId = uiDeliveryAddressItem.id,
                        name = uiDeliveryAddressItem.name,
                        street = uiDeliveryAddressItem.street,
                        details = uiDeliveryAddressItem.details,
                        zipCode = uiDeliveryAddressItem.zipCode,
                        province = uiDeliveryAddressItem.province,
                        city = uiDeliveryAddressItem.city,
                        country = uiDeliveryAddressItem.country,
                        location = uiDeliveryAddressItem.location,
                        type =
                        when (uiDeliveryAddressItem.type) {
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
                        street = uiDeliveryAddressItem.street,
                        details = uiDeliveryAddressItem.details,
                        zipCode = uiDeliveryAddressItem.zipCode,
                        province = uiDeliveryAddressItem.province,
                        city = uiDeliveryAddressItem.city,
                        country = uiDeliveryAddressItem.country,
                        location = uiDeliveryAddressItem.location,
                        type =
                        when (uiDeliveryAddressItem.type) {
                            CreateOrderAddressType.HOME -> AddressDetails.AddressType.HOME
                            CreateOrderAddressType.OFFICE -> AddressDetails.AddressType.OFFICE
                            CreateOrderAddressType.OTHER -> AddressDetails.AddressType.OTHER
                        }
                    )
            )
        }
        // Runs after the sheet flag is set, so isAddressValid checks the update request; if the
        // add sheet is also open, the add request is checked instead.
        _createOrderState.update {
            _createOrderState.value.copy(
                addAddressButtonEnabled = isAddressValid(),
                saveAddressButtonEnabled = isAddressValid()
            )
        }
    }

    /**
     * Closing either sheet replaces both requests with freshly built ones, discarding the typed
     * name, details and location.
     */
    private fun onDismissAddNewAddressClicked() {
        _createOrderState.update {
            _createOrderState.value.copy(
                showAddAddressSheet = false,
                addAddressButtonEnabled = false,
                createAddressRequest = CreateAddressRequest(),
                updateAddressRequest = UpdateAddressRequest()
            )
        }
    }

    private fun onDismissEditAddressClicked() {
        _createOrderState.update {
            _createOrderState.value.copy(
                showEditAddressSheet = false,
                saveAddressButtonEnabled = false,
                createAddressRequest = CreateAddressRequest(),
                updateAddressRequest = UpdateAddressRequest()
            )
        }
    }

    /**
     * Writes the name into both requests so whichever sheet is open sees it; the second update
     * then recomputes both button flags.
     */
    private fun setAddressName(name: String) {
        _createOrderState.update {
            _createOrderState.value.copy(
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
                addAddressButtonEnabled = isAddressValid(),
                saveAddressButtonEnabled = isAddressValid()
            )
        }
    }

    /**
     * Same two-step write as setAddressName, for the details text. Details play no part in
     * isAddressValid.
     */
    private fun setAddressDetails(details: String) {
        _createOrderState.update {
            _createOrderState.value.copy(
                createAddressRequest =
                it.createAddressRequest.copy(
                    details = details
                ),
                updateAddressRequest =
                it.updateAddressRequest.copy(
                    details = details
                )
            )
        }
        _createOrderState.update {
            _createOrderState.value.copy(
                addAddressButtonEnabled = isAddressValid(),
                saveAddressButtonEnabled = isAddressValid()
            )
        }
    }

    /**
     * typeId holds the numeric id, while the address requests take the address type.
     */
    private fun setAddressType(type: CreateOrderAddressType) {
        _createOrderState.update {
            _createOrderState.value.copy(
                // Address type ids: home 1, office 2, other 3
                typeId =
                when (type) {
                    CreateOrderAddressType.HOME -> 1L
                    CreateOrderAddressType.OFFICE -> 2L
                    CreateOrderAddressType.OTHER -> 3L
                },
                createAddressRequest =
                it.createAddressRequest.copy(
                    type =
                    when (type) {
                        CreateOrderAddressType.HOME -> AddressDetails.AddressType.HOME
                        CreateOrderAddressType.OFFICE -> AddressDetails.AddressType.OFFICE
                        CreateOrderAddressType.OTHER -> AddressDetails.AddressType.OTHER
                    }
                ),
                updateAddressRequest =
                it.updateAddressRequest.copy(
                    type =
                    when (type) {
                        CreateOrderAddressType.HOME -> AddressDetails.AddressType.HOME
                        CreateOrderAddressType.OFFICE -> AddressDetails.AddressType.OFFICE
                        CreateOrderAddressType.OTHER -> AddressDetails.AddressType.OTHER
                    }
                )
            )
        }
        // Recomputed after the type change, although only location and name decide isAddressValid.
        _createOrderState.update {
            _createOrderState.value.copy(
                addAddressButtonEnabled = isAddressValid(),
                saveAddressButtonEnabled = isAddressValid()
            )
        }
    }

    /**
     * Stores the recipient name and clears its invalid flag. isGiftDetailsValid checks only the
     * phone and the sender name.
     */
    private fun setGiftRecipientName(name: String) {
        _createOrderState.update {
            _createOrderState.value.copy(
                createOrderRequest =
                it.createOrderRequest.copy(
                    giftInfo =
                    it.createOrderRequest.giftInfo.copy(
                        recipientName = name,
                        isInvalidRecipientName = false
                    )
                )
            )
        }
        isGiftDetailsValid()
    }

    /**
     * Example: for a gift that is not anonymous, an empty name sets isInvalidSenderName true.
     * isEmpty is used here, so a name made of spaces clears the flag, while isGiftDetailsValid,
     * which uses isNullOrBlank, still rejects it.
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
                        isInvalidSenderName = !_createOrderState.value.createOrderRequest.giftInfo.isAnonymousGift && name.isEmpty()
                    )
                )
            )
        }
        isDataValid()
    }

    /**
     * The invalid flag follows isGiftPhoneNumberValid on each change, and isDataValid then updates
     * the button.
     */
    private fun setGiftRecipientPhone(phone: String) {
        _createOrderState.update {
            _createOrderState.value.copy(
                createOrderRequest =
                it.createOrderRequest.copy(
                    giftInfo =
                    it.createOrderRequest.giftInfo.copy(
                        recipientPhone = phone,
                        isInvalidRecipientPhone = !isGiftPhoneNumberValid(phone)
                    )
                )
            )
        }
        isDataValid()
    }

    /**
     * The message is stored as typed; no rule checks it.
     */
    private fun setGiftRecipientMessage(message: String) {
        _createOrderState.update {
            _createOrderState.value.copy(
                createOrderRequest = it.createOrderRequest.copy(
                    giftInfo = it.createOrderRequest.giftInfo.copy(
                        message = message
                    )
                )
            )
        }
        isGiftDetailsValid()
    }

    /**
     * Flips the anonymous flag, then recomputes the sender-name error in a second update that
     * reads the flipped value. Example: turning anonymous on clears the error whatever the name;
     * turning it off with no sender name sets the error.
     */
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
                        isInvalidSenderName = !_createOrderState.value.createOrderRequest.giftInfo.isAnonymousGift && (_createOrderState.value.createOrderRequest.giftInfo.senderName.isNullOrBlank())
                    )
                )
            )
        }
        isDataValid()
    }

    /**
     * Flips wrapping; wrapping plays no part in any validity check.
     */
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

    /**
     * Flips whether the recipient location is known; this flag plays no part in
     * isGiftDetailsValid.
     */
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

    /**
     * Confirming the gift sheet only re-runs the checks, because the gift details are already in
     * createOrderRequest.
     */
    private fun onConfirmGiftClicked() {
        isDataValid()
    }

    /**
     * Checks whichever sheet is open, the add sheet first; it needs a location and a non-blank
     * name. Example: with the add sheet open, a location set and a blank name, the result is
     * false. With neither sheet open, the edit check fails on showEditAddressSheet, so the result
     * is also false.
     */
    private fun isAddressValid(): Boolean {
        val isAddAddressValid =
            _createOrderState.value.showAddAddressSheet && _createOrderState.value.createAddressRequest.location != null &&
                    !_createOrderState.value.createAddressRequest.name.isNullOrBlank()
        val isEditAddressValid =
            _createOrderState.value.showEditAddressSheet && _createOrderState.value.updateAddressRequest.location != null &&
                    !_createOrderState.value.updateAddressRequest.name.isNullOrBlank()
        return if (_createOrderState.value.showAddAddressSheet) isAddAddressValid else isEditAddressValid
    }

    /**
     * Saves through the open sheet, the add sheet before the edit sheet; with neither open,
     * nothing happens.
     */
    private fun saveAddress() {
        when {
            _createOrderState.value.showAddAddressSheet -> createAddress()
            _createOrderState.value.showEditAddressSheet -> updateAddress()
        }
    }

    /**
     * Marks the add button as loading and sends the create request; CreateAddressCollector gets
     * the response.
     */
    private fun createAddress() {
        _createOrderState.update {
            _createOrderState.value.copy(
                addAddressButtonLoading = true
            )
        }
        viewModelScope.launch {
            addressRepository.createAddress(_createOrderState.value.createAddressRequest)
                .collect(CreateAddressCollector(this@CreateOrderViewModel))
        }
    }

    /**
     * A missing addressId is sent as an empty string, and the request body is mapped by
     * toRequestDto.
     */
    private fun updateAddress() {
        _createOrderState.update {
            _createOrderState.value.copy(
                saveAddressButtonLoading = true
            )
        }
        viewModelScope.launch {
            addressRepository.updateAddress(
                _createOrderState.value.updateAddressRequest.addressId ?: "",
                _createOrderState.value.updateAddressRequest.toRequestDto()
            ).collect(
                UpdateAddressCollector(this@CreateOrderViewModel)
            )
        }
    }

    // Shown when the address lies more than 1.0 away from the current location
    fun shouldShowAddressMessage(location: Location, currentLocation: Location?): Boolean {
        // No device location means no message. The comparison is strict, so a distance of exactly
        // 1.0 hides the message.
        if (currentLocation == null) return false
        return LocationDistanceUtil().distance(
            location,
            currentLocation
        ) > 1.0
    }

    /**
     * Selects a payment method. isSelected is set on the existing list items, which map returns as
     * they are, so only the item equal to the chosen method is marked. The CVV sheet and any
     * payment error are cleared around the update, and isDataValid may fetch a summary for the new
     * method.
     */
    fun setPaymentMethod(paymentMethod: UiPaymentMethod) {
        dismissCvvSheet()
        _createOrderState.update {
            _createOrderState.value.copy(
                paymentMethods = _createOrderState.value.paymentMethods.map { method ->
                    method.isSelected = (method == paymentMethod)
                    method
                },
                selectedPaymentMethod = paymentMethod,
                // A digital method pays through its own button (Pay with Samsung Pay).
                showNativePaymentButton = paymentMethod.paymentMethodType.isDigital(),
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

    /**
     * Recomputes Place Order from payment, time, address, gift and, for global delivery carts, the
     * global address. It then asks for a new summary when enough is known. Example: with
     * checkout-v2 on, an order for now with latitude and longitude set fetches a summary even with
     * no payment method, while the legacy flow waits for one.
     */
    fun isDataValid() {
        _createOrderState.update {
            _createOrderState.value.copy(
                confirmOrderButtonEnabled = isPaymentValid() && isTimeValid() && isCheckoutAddressValid() && isGiftDetailsValid() &&
                    (_createOrderState.value.cartType != CheckoutDetailsV2.CartType.GlobalDelivery || isGlobalShippingAddressValid()),
            )
        }
        // Every qualifying call launches another summary request, and address, gift, time and
        // payment edits all pass through here.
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

    /**
     * Only the confirmed fields count, so a day and time that were picked but not confirmed still
     * fail while isScheduled is true.
     */
    private fun isTimeValid(): Boolean {
        return if (_createOrderState.value.isScheduled) {
            _selectedOrderScheduleDay != null && _selectedOrderScheduleTime != null
        } else {
            true
        }
    }

    /**
     * Global delivery carts skip this check, since isDataValid checks their global address
     * instead. Other carts need a saved addressId or both coordinates.
     */
    private fun isCheckoutAddressValid(): Boolean {
        return when {
            _createOrderState.value.cartType == CheckoutDetailsV2.CartType.GlobalDelivery -> true
            (_createOrderState.value.addressId != null) || (_createOrderState.value.latitude != null && _createOrderState.value.longitude != null) -> true
            else -> false
        }
    }

    /**
     * All five parts must be non-blank, and whitespace alone counts as blank.
     */
    internal fun isGlobalShippingAddressValid(): Boolean {
        return _createOrderState.value.globalShippingAddress.city.isNotBlank()
                && _createOrderState.value.globalShippingAddress.neighborhood.isNotBlank()
                && _createOrderState.value.globalShippingAddress.street.isNotBlank()
                && _createOrderState.value.globalShippingAddress.buildingNumber.isNotBlank()
                && _createOrderState.value.globalShippingAddress.postalCode.isNotBlank()
    }


    // An empty number is accepted; otherwise it must be 9 digits starting with "5".
    private fun isGiftPhoneNumberValid(phoneNumber: String?): Boolean {
        // Example: 512345678 passes, 0512345678 fails on its length, and 412345678 fails on its
        // first digit. Characters after the first are not checked for being digits.
        return phoneNumber.isNullOrBlank() || (phoneNumber.length == 9 && phoneNumber.startsWith("5"))
    }

    /**
     * True whenever gift is not selected. For a gift, the phone must pass isGiftPhoneNumberValid,
     * and the sender must be named unless the gift is anonymous. Recipient name, message, wrapping
     * and recipient location are not checked.
     */
    internal fun isGiftDetailsValid(): Boolean {
        return !_createOrderState.value.isGiftSelected || (isGiftPhoneNumberValid(_createOrderState.value.createOrderRequest.giftInfo.recipientPhone)
                && (_createOrderState.value.createOrderRequest.giftInfo.isAnonymousGift || !_createOrderState.value.createOrderRequest.giftInfo.senderName.isNullOrBlank()))
    }

    /**
     * Places the order: it shows loading and clears earlier errors. It then sends either the V2
     * request, with totalAmount and device metadata, to ConfirmOrderPaymentCollector, or the
     * legacy request to ConfirmOrderCreatedCollector. The analytics event is logged when the
     * request is launched.
     */
    private fun confirmOrder() {
        _createOrderState.update {
            _createOrderState.value.copy(
                isConfirmOrderLoading = true,
                showCheckoutError = false
            )
        }
        dismissPaymentError()
            // The flag is read again here, so a change since init takes effect on this call.
            if (Analytics.isFeatureEnabled("checkout-v2")) {
                viewModelScope.launch {
                    // The metadata carries the app and device details from Platform, the OS type
                    // as its enum name in lower case, and _actualLocation, which stays null until
                    // a device fix succeeds.
                    orderRepository.confirmOrderV2(
                        createOrderRequest = CreateOrderV2Request(
                            cartId = _createOrderState.value.cartId,
                            orderScheduleDay = _selectedOrderScheduleDay,
                            orderScheduleTime = _selectedOrderScheduleTime,
                            isGiftOrder = _createOrderState.value.isGiftSelected,
                            giftInfo = if (_createOrderState.value.isGiftSelected) _createOrderState.value.createOrderRequest.giftInfo else null,
                            payment = CreateOrderV2Request.Payment(
                                paymentMethodType = _createOrderState.value.selectedPaymentMethod?.paymentMethodType,
                                savedCardId = _createOrderState.value.selectedPaymentMethod?.cardId
                            ),
                            couponCode = if (_createOrderState.value.isCouponCorrect) _createOrderState.value.couponCode else null,
                            isWalletBalanceUsed = _createOrderState.value.isWalletBalanceUsed,
                            orderAddress = getCheckoutOrderAddress(),
                            notes = _createOrderState.value.notes,
                            totalAmount = _createOrderState.value.totalAmount,
                            metadata = CreateOrderV2Request.Metadata(
                                appVersion = Platform.version,
                                osType = Platform.osType.name.lowercase(),
                                osVersion = Platform.osVersion,
                                deviceManufacturer = Platform.deviceManufacturer,
                                deviceModel = Platform.deviceModel,
                                actualLocation = _actualLocation
                            )
                        )
                    ).collect(ConfirmOrderPaymentCollector(this@CreateOrderViewModel))
                }
            } else {
                viewModelScope.launch {
                    orderRepository.confirmOrder(
                        createOrderRequest = CreateOrderRequest(
                            cartId = _createOrderState.value.cartId,
                            orderScheduleDay = _selectedOrderScheduleDay,
                            orderScheduleTime = _selectedOrderScheduleTime,
                            payment = CreateOrderRequest.Payment(
                                paymentMethodType = _createOrderState.value.selectedPaymentMethod?.paymentMethodType,
                                savedCardId = _createOrderState.value.selectedPaymentMethod?.cardId
                            ),
                            couponCode = if (_createOrderState.value.isCouponCorrect) _createOrderState.value.couponCode else null,
                            isWalletBalanceUsed = _createOrderState.value.isWalletBalanceUsed,
                            orderAddress = CreateOrderRequest.OrderAddress(
                                addressId = _createOrderState.value.addressId,
                                name = _createOrderState.value.name,
                                typeArabicName = _createOrderState.value.typeArabicName,
                                typeEnglishName = _createOrderState.value.typeEnglishName,
                                street = _createOrderState.value.street,
                                zipCode = _createOrderState.value.zipCode,
                                city = _createOrderState.value.city,
                                province = _createOrderState.value.province,
                                country = _createOrderState.value.country,
                                details = _createOrderState.value.details,
                                latitude = _createOrderState.value.latitude,
                                longitude = _createOrderState.value.longitude
                            ),
                            notes = _createOrderState.value.notes
                        )
                    ).collect(ConfirmOrderCreatedCollector(this@CreateOrderViewModel))
                }
            }
        Analytics.logEvent(
            "Place Order Clicked", mapOf(
                Pair(
                    "Branch ID",
                    _createOrderState.value.branchId.toString()
                ),
                Pair(
                    "Branch Name",
                    _createOrderState.value.branchName.toString()
                ),
                Pair(
                    "Cart ID",
                    _createOrderState.value.cartId.toString()
                )
            )
        )
    }

    /**
     * Pays for the created order. A missing orderId is sent as Long.MIN_VALUE. Each native wallet
     * response is converted with the same id and only its inner request is kept, while a null
     * response sends null. The saved card id comes from the selected method, and
     * SubmitPaymentCollector receives the result.
     */
    internal fun submitPayment() {
        _createOrderState.update {
            _createOrderState.value.copy(
                isConfirmOrderLoading = true,
                showCheckoutError = false
            )
        }
        viewModelScope.launch {
            paymentRepository.submitPayment(
                submitPaymentRequest = SubmitPaymentRequest(
                    orderId = _createOrderState.value.orderId ?: Long.MIN_VALUE,
                    cvv = _createOrderState.value.cvv,
                    applePayRequest = _createOrderState.value.applePayResponse?.toSubmitPaymentRequest(
                        _createOrderState.value.orderId ?: Long.MIN_VALUE
                    )?.applePayRequest,
                    samsungPayRequest = _createOrderState.value.samsungPayResponse?.toSubmitPaymentRequest(
                        _createOrderState.value.orderId ?: Long.MIN_VALUE
                    )?.samsungPayRequest,
                    savedCardId = _createOrderState.value.selectedPaymentMethod?.cardId
                )
            ).collect(SubmitPaymentCollector(this@CreateOrderViewModel))
        }
    }

    /**
     * Clears the open-URL flag and the URLs, so the screen follows them only once.
     */
    private fun onFollowPaymentUrlHandled() {
        _createOrderState.update {
            _createOrderState.value.copy(followPaymentUrl = false, paymentUrls = null)
        }
    }

    /**
     * Completes a paid order: the button is re-enabled, navigateToOrderDetails takes orderId, and
     * purchase analytics are logged.
     */
    private fun onFollowPaymentUrlSuccess() {
            _createOrderState.update {
            _createOrderState.value.copy(
            isConfirmOrderLoading = false,
            confirmOrderButtonEnabled = true,
            navigateToOrderDetails = _createOrderState.value.orderId
            )
        }
            // Logs one purchase event per cart item, with the price parsed back from its formatted
            // text; with no cart items, nothing is logged here.
            _createOrderState.value.cartProductItems?.forEach { cartItem ->
                Analytics.logPurchase(
                    orderId = _createOrderState.value.orderId ?: Long.MIN_VALUE,
                    productId = cartItem.integrationId,
                    price = CurrencyHelper.fromFormattedPrice(cartItem.productPrice),
                    quantity = cartItem.quantity
                )
            }
            // A missing total is logged as 0.0 and a missing orderId as Long.MIN_VALUE.
            Analytics.logOrder(
                orderId = _createOrderState.value.orderId ?: Long.MIN_VALUE,
                totalAmount = _createOrderState.value.totalAmount ?: 0.0,
            )
            // Requests the user profile again; the empty collect only runs the flow, and its
            // values are not used here.
            viewModelScope.launch {
                profileRepository
                    .getUserProfile(true)
                    .collect { }
            }
    }

    /**
     * Re-enables the button and shows the payment error without a server message, so the text
     * falls back to the card wording or the generic wording.
     */
    private fun onFollowPaymentUrlFailure() {
            _createOrderState.update {
            _createOrderState.value.copy(
            isConfirmOrderLoading = false,
            confirmOrderButtonEnabled = true,
                )
        }
            showPaymentError()
    }

    /**
     * The entered CVV, which may be null, is stored before submitPayment reads it from the state.
     */
    private fun setCvv(cvv: String?) {
            _createOrderState.update {
            _createOrderState.value.copy(
            showCvv = false,
            cvv = cvv
                )
        }
            submitPayment()
    }

    /**
     * Hides the CVV sheet; the stored cvv is kept.
     */
    private fun dismissCvvSheet() {
            _createOrderState.update {
            _createOrderState.value.copy(
            showCvv = false
                )
        }
    }

    /**
     * Stores the wallet response (null is allowed) and hides the native sheet before submitPayment
     * reads the response.
     */
    private fun submitApplePayResponse(applePayResponse: ApplePayResponse?) {
            _createOrderState.update {
            _createOrderState.value.copy(
            applePayResponse = applePayResponse,
            showNativePaymentSheet = false
            )
        }
            submitPayment()
    }



    /**
     * Same flow as the previous handler, for the other native wallet response type.
     */
    private fun submitSamsungPayResponse(samsungPayResponse: SamsungPayResponse?) {
            _createOrderState.update {
            _createOrderState.value.copy(
            samsungPayResponse = samsungPayResponse,
            showNativePaymentSheet = false
            )
        }
            submitPayment()
    }



    /**
     * Picks the message in order. A non-blank errorMessage is used as given; otherwise, when the
     * selected card has a non-blank number, the card text with its last four characters; otherwise
     * the generic text. Example: card number 4111111111111111 gives 1111, and a shorter number
     * such as 12 shows whole, since takeLast returns all of it.
     */
    internal fun showPaymentError(errorMessage: String? = null) {
            _createOrderState.update {
            _createOrderState.value.copy(
            showPaymentError = true,
            paymentErrorMessage = errorMessage.takeIf { !it.isNullOrBlank() }
                    ?: _createOrderState.value.selectedPaymentMethod?.cardNo?.takeIf { it.isNotBlank() }
                    ?.let { cardNo ->
                    LanguageHelper.getLocalizedValue(
                    english = "Payment Failed\nWe couldn’t process your payment with card ending in ${
                    _createOrderState.value.selectedPaymentMethod?.cardNo?.takeLast(4)
                    }.\nPlease check your card details or try a different payment method. If the issue persists, contact your card issuer or customer support.",
                    arabic = "فشل الدفع\nلم نتمكن من معالجة الدفع باستخدام البطاقة التي تنتهي بالأرقام ${
                    _createOrderState.value.selectedPaymentMethod?.cardNo?.takeLast(4)
                    }.\nيرجى التحقق من تفاصيل البطاقة أو تجربة طريقة دفع أخرى. إذا استمرت المشكلة، يرجى الاتصال بمُصدر البطاقة أو خدمة العملاء."

                )
                } // Default generic failure
                    ?: LanguageHelper.getLocalizedValue(
                    english = "Payment Failed\nWe couldn’t process your payment.\nPlease check your card details or try a different payment method. If the issue persists, contact your card issuer or customer support.",
                    arabic = "فشل الدفع\nلم نتمكن من معالجة الدفع.\nيرجى التحقق من تفاصيل البطاقة أو تجربة طريقة دفع أخرى. إذا استمرت المشكلة، يرجى الاتصال بمُصدر البطاقة أو خدمة العملاء."
                )
                )
            }
    }

    /**
     * Hides the payment error and drops its text.
     */
    private fun dismissPaymentError() {
        _createOrderState.update {
            _createOrderState.value.copy(
            showPaymentError = false,
            paymentErrorMessage = null
            )
        }
    }



    /**
     * Re-enables Place Order once the native payment sheet has been shown, and clears the request
     * to show it.
     */
    private fun onShowNativePaymentSheetHandled() {
        _createOrderState.update {
            _createOrderState.value.copy(
                isConfirmOrderLoading = false,
                confirmOrderButtonEnabled = true,
                showNativePaymentSheet = false
            )
        }
    }

    /**
     * Resets to a default state, cartId included, so a later SetCartId reloads even for the same
     * cart.
     */
    private fun navigateToOrderHandled() {
        _createOrderState.update {
            CreateOrderState()
        }
    }

    /**
     * Digital carts open products as DIGITAL, and every other cart type as PHYSICAL. The arguments
     * stay in the state until navigateToProductHandled clears them.
     */
    private fun navigateToProduct(integrationId: String, branchId: Long) {
        _createOrderState.update {
            val type =
                if (_createOrderState.value.cartType == CheckoutDetailsV2.CartType.Digital) ProductType.DIGITAL else ProductType.PHYSICAL
            _createOrderState.value.copy(
                navigateToProduct = CreateOrderState.NavigateToProductArgs(
                    productId = integrationId,
                    branchId = branchId,
                    productType = type,
                )
            )
        }
    }

    /**
     * Clears the one-shot navigation arguments, so the product screen opens once per click.
     */
    private fun navigateToProductHandled() {
        _createOrderState.update {
            _createOrderState.value.copy(
                navigateToProduct = null,
            )
        }
    }

    // Credit cards show the saved card number, or a prompt for a new card when none is given
    internal fun getPaymentMethodLabel(paymentMethodType: PaymentMethodType?, cardNumber: String?): String {
        // A null type, or any type not listed, gives -. The named methods other than cash and card
        // read the same in both languages.
        return when (paymentMethodType) {
            PaymentMethodType.CASH -> LanguageHelper.getLocalizedValue("Cash on delivery", "الدفع عند الاستلام")
            PaymentMethodType.CREDIT_CARD -> cardNumber
                ?: LanguageHelper.getLocalizedValue("Pay with a new card", "الدفع ببطاقة جديدة")

            PaymentMethodType.APPLE_PAY -> LanguageHelper.getLocalizedValue("Apple Pay", "Apple Pay")
            PaymentMethodType.SAMSUNG_PAY -> LanguageHelper.getLocalizedValue("Samsung Pay", "Samsung Pay")
            PaymentMethodType.TAMARA -> LanguageHelper.getLocalizedValue("Tamara", "Tamara")
            else -> "-"
        }
    }

    /**
     * Chooses the address sent by V2 requests. For global shipping, street is the building number,
     * street and neighborhood joined by commas, e.g. 12, Main St, North. Blank parts keep their
     * commas, so a street alone gives , Main St, . No id, name or coordinates are sent in that
     * case, and the country is a fixed literal.
     */
    private fun getCheckoutOrderAddress(): OrderAddress {
        // isGlobalShipping is a separate state field; isDataValid and isCheckoutAddressValid go by
        // cartType instead.
        return if (_createOrderState.value.isGlobalShipping) {
            val city = _createOrderState.value.globalShippingAddress.city
            val fullAddress = listOf(
                _createOrderState.value.globalShippingAddress.buildingNumber,
                _createOrderState.value.globalShippingAddress.street,
                _createOrderState.value.globalShippingAddress.neighborhood
            ).joinToString(", ")
            val postalCode = _createOrderState.value.globalShippingAddress.postalCode
            OrderAddress(
                street = fullAddress,
                zipCode = postalCode,
                city = city,
                country = "Saudi Arabia",
            )
        } else {
            // Otherwise the current order fields are sent, including typeId, which the legacy
            // inline address leaves out.
            OrderAddress(
                addressId = _createOrderState.value.addressId,
                name = _createOrderState.value.name,
                typeId = _createOrderState.value.typeId,
                typeArabicName = _createOrderState.value.typeArabicName,
                typeEnglishName = _createOrderState.value.typeEnglishName,
                street = _createOrderState.value.street,
                zipCode = _createOrderState.value.zipCode,
                city = _createOrderState.value.city,
                province = _createOrderState.value.province,
                country = _createOrderState.value.country,
                details = _createOrderState.value.details,
                latitude = _createOrderState.value.latitude,
                longitude = _createOrderState.value.longitude
            )
        }
    }

    /**
     * Clears both the general error and authException in one update.
     */
    internal fun dismissError() {
        _createOrderState.update { _createOrderState.value.copy(error = null, authException = null) }
    }
}
