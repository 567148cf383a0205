/*
 * Converts a customer order domain object into a display-ready UI item. Prices become formatted
 * strings through CurrencyHelper, and bilingual texts are picked by LanguageHelper. Dates are
 * reformatted by a DateHelper built from the session's app language. Show/hide flags are derived
 * from the raw amounts and from "-" placeholder strings. mapToUI is the single entry point and
 * hands work to two private helpers: one joins address parts into a line, the other flattens
 * variant names. The session is created lazily on the first mapping and the same instance is
 * reused for later calls.
 */
package com.zenrara.orders.presentation.customer.orders.data

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.DateHelper
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.orders.domain.model.customer.OrderCustomerDetails
import com.zenrara.orders.domain.model.customer.OrderPaymentStatus
import com.zenrara.payment.domain.model.PaymentMethodType
import com.pridarex.kmmcommons.utils.UiMapper

/**
 * Holds no per-order state, only the lazily created session, so one mapper instance can map any
 * number of orders in turn.
 */
class UiOrderMapper : UiMapper<OrderCustomerDetails, UiOrderItem> {

    /**
     * Created on first access inside mapToUI rather than at construction, and only its appLanguage
     * is read here. Each date conversion builds a fresh DateHelper from that language.
     */
    private val session : SessionLocalImpl by lazy {
        SessionLocalImpl()
    }

    /**
     * Coupon, delivery and wallet discounts always get a leading "-", even when zero. Their show
     * flags hide them unless the amount is above 0.0. A delivery charge of exactly 0.0 becomes the
     * localized "Free Delivery" text instead of a price, and a null scheduled date becomes "".
     * showPaymentStatus is true for non-cash payments once the status is no longer PENDING. For
     * cash it is true only when the order state is DELIVERED, so cash, PENDING and DELIVERED gives
     * true, while card and PENDING gives false. Previous debt is hidden only when it equals
     * exactly Double.MIN_VALUE, so 0.0 is still shown.
     */
    override fun mapToUI(domain: OrderCustomerDetails): UiOrderItem = UiOrderItem(
        orderId = domain.orderId,
        storeId = domain.storeId,
        storeName = domain.storeName,
        storeLogoUrl = domain.storeLogoUrl,
        orderProductItems = domain.orderCustomerProductItems.map { UiOrderItem.UiOrderProductItem(
            id = it.id,
            itemId = it.integrationId,
            name = LanguageHelper.getLocalizedValue(it.nameEnglish, it.nameArabic),
            variantName = getVariantString(it.variantName),
            description = LanguageHelper.getLocalizedValue(it.descriptionEnglish, it.descriptionArabic),
            quantity = it.quantity,
            imageUrl = it.imageUrl,
            branchId = it.branchId,
            unitPrice = CurrencyHelper.formatPrice(it.productPrice),
            isDiscount = it.discount.isDiscount,
            discountLabel = LanguageHelper.getLocalizedValue(
                it.discount.discountLabelEnglish,
                it.discount.discountLabelArabic
            ),
            discountText = LanguageHelper.getLocalizedValue(
                it.discount.discountTextEnglish,
                it.discount.discountTextArabic
            ),
            originalPrice = CurrencyHelper.formatPrice(it.discount.originalPrice),
            redeemableCode = it.redeemableCode,
            redeemableCodeImage = it.redeemableCodeImage,
            redeemableCodeExpiryDate = it.redeemableCodeExpiryDate,
            redeemablePin = it.redeemablePin,
            redeemableUrl = it.redeemableUrl,
            redemptionInstructions = it.redemptionInstructions,
        ) },
        createdOn = DateHelper(session.appLanguage).getFormattedDateTime(domain.createdOn.toString(),DateHelper(session.appLanguage).SERVER_DATE_TIME_FORMAT, "dd MMM, hh:mm a"),
        orderScheduledOn = if(domain.orderScheduledOn != null) DateHelper(session.appLanguage).getFormattedDateTime(domain.orderScheduledOn.toString(), DateHelper(session.appLanguage).SERVER_SCHEDULED_ORDER_DATE_TIME_FORMAT, "EEE, MMM dd, yyyy, hh:mm a") else "",
        phoneNumber = domain.phoneNumber,
        branchId = domain.branchId,
        orderCustomerType = domain.orderCustomerType,
        couponCode = domain.couponCode,
        couponSuccessMsg = domain.couponSuccessMsg,
        totalPrice = CurrencyHelper.formatPrice(domain.totalPriceWithoutVat),
        deliveryChargePrice = if(domain.deliveryChargePriceWithoutVat == 0.0) LanguageHelper.getLocalizedValue("Free Delivery", "توصيل مجاني") else CurrencyHelper.formatPrice(domain.deliveryChargePriceWithoutVat),
        originalDeliveryChargePrice = CurrencyHelper.formatPrice(domain.originalDeliveryChargePrice),
        totalVat = CurrencyHelper.formatPrice(domain.totalVat),
        totalAmount = CurrencyHelper.formatPrice(domain.totalAmount),
        couponDiscount = "-${CurrencyHelper.formatPrice(domain.couponDiscountPrice)}",
        deliveryDiscount = "-${CurrencyHelper.formatPrice(domain.deliveryDiscountPrice)}",
        cashback = CurrencyHelper.formatPrice(domain.cashback),
        walletDiscountPrice = "-${CurrencyHelper.formatPrice(domain.walletDiscountPrice)}",
        showCouponDiscount = domain.couponDiscountPrice > 0.0,
        showDeliveryDiscount = domain.deliveryDiscountPrice > 0.0,
        showCashback = domain.cashback > 0.0,
        showWalletDiscountPrice = domain.walletDiscountPrice > 0.0,
        orderCustomerStatus = domain.orderCustomerStatus,
        canCancelOrder = domain.canCancelOrder,
        canTrackOrder = domain.canTrackOrder,
        canReturnOrder = domain.canReturnOrder,
        canReviewOrder = domain.canReviewOrder,
        orderAddress = domain.orderAddress?.let {
            // Built only when the domain order has an address. Otherwise the UI address stays
            // null, and getFullAddressText is never called.
            UiOrderItem.UiOrderAddress(
                id = it.addressId,
                name = it.name,
                details = it.details,
                type = it.type,
                typeStr = it.typeStr,
                street = it.street,
                zipCode = it.zipCode,
                country = it.country,
                province = it.province,
                city = it.city,
                fullAddressText = getFullAddressText(it),
                location = it.location
            )
        },
        payment = domain.payment,
        showPaymentStatus = ((domain.payment.paymentStatus != OrderPaymentStatus.PENDING) && (domain.payment.paymentMethodType != PaymentMethodType.CASH)) || (domain.payment.paymentMethodType == PaymentMethodType.CASH && domain.orderCustomerStatus.orderState == OrderCustomerDetails.OrderState.DELIVERED),
        timeoutIntervalInMinutes = domain.timeoutIntervalInMinutes,
        isGiftOrder = domain.isGiftOrder,
        giftInfo = domain.giftInfo,
        invoiceUrl = domain.invoiceUrl,
        rejectionReason = UiOrderItem.UiOrderRejectionReason(
            rejectionType = domain.rejectionReason.rejectionType,
            busyForMinutes = domain.rejectionReason.busyForMinutes,
            outOfStockOrderItems = domain.rejectionReason.outOfStockOrderItems.map {
                // Repeats the field-by-field mapping used for ordered products, so rejected
                // out-of-stock items render like normal items. Any change to one copy has to be
                // made in the other to keep them consistent.
                UiOrderItem.UiOrderProductItem(
                    id = it.id,
                    itemId = it.integrationId,
                    name = LanguageHelper.getLocalizedValue(it.nameEnglish, it.nameArabic),
                    variantName = getVariantString(it.variantName),
                    description = LanguageHelper.getLocalizedValue(it.descriptionEnglish, it.descriptionArabic),
                    quantity = it.quantity,
                    imageUrl = it.imageUrl,
                    branchId = it.branchId,
                    unitPrice = CurrencyHelper.formatPrice(it.productPrice),
                    isDiscount = it.discount.isDiscount,
                    discountLabel = LanguageHelper.getLocalizedValue(
                        it.discount.discountLabelEnglish,
                        it.discount.discountLabelArabic
                    ),
                    discountText = LanguageHelper.getLocalizedValue(
                        it.discount.discountTextEnglish,
                        it.discount.discountTextArabic
                    ),
                    originalPrice = CurrencyHelper.formatPrice(it.discount.originalPrice),
                    redeemableCode = it.redeemableCode,
                    redeemableCodeImage = it.redeemableCodeImage,
                    redeemableCodeExpiryDate = it.redeemableCodeExpiryDate,
                    redeemablePin = it.redeemablePin,
                    redeemableUrl = it.redeemableUrl,
                    redemptionInstructions = it.redemptionInstructions,
                )
            },
            rejectionName = domain.rejectionReason.rejectionName
        ),
        notes = domain.notes,
        showNotes = domain.notes.isNotBlank() && domain.notes != "-",
        previousDebt = CurrencyHelper.formatPrice(domain.previousDebt),
        showPreviousDebt = domain.previousDebt != Double.MIN_VALUE,
        acceptsBuyNowPayLater = domain.acceptsBuyNowPayLater,
        canCheckoutWithBuyNowPayLater = domain.canCheckoutWithBuyNowPayLater,
        buyNowPayLaterMessage = domain.buyNowPayLaterMessage,
        isPrimeOrder = domain.isPrimeOrder,
        showPrimeDeliveryDiscount = domain.originalDeliveryChargePrice != domain.deliveryChargePrice,
        courierName = domain.courierName,
        trackingNumber = domain.trackingNumber,
        showCourierInfo = domain.courierName != "-" || domain.trackingNumber != "-"
    )

    // Joins the non-blank address parts with ", ", skipping "-" placeholders.
    private fun getFullAddressText(domain: OrderCustomerDetails.OrderAddress): String {
        // Starts empty, and each part adds a ", " separator only when text is already present, so
        // the result never begins with a comma. For example, details "-", street "Main St",
        // province "", city "Springfield" and country "US" trace to "Main St, Springfield, US".
        var fullAddressText = ""
        // The order of these checks fixes the order of the output: details, street, province,
        // city, then country.
        if(domain.details != "-" && domain.details.isNotBlank()) fullAddressText += if(fullAddressText.isNotEmpty()) ", " + domain.details else domain.details
        if(domain.street != "-" && domain.street.isNotBlank()) fullAddressText += if(fullAddressText.isNotEmpty()) ", " + domain.street else domain.street
        if(domain.province != "-" && domain.province.isNotBlank()) fullAddressText += if(fullAddressText.isNotEmpty()) ", " + domain.province else domain.province
        if(domain.city != "-" && domain.city.isNotBlank()) fullAddressText += if(fullAddressText.isNotEmpty()) ", " + domain.city else domain.city
        // If every part is "-" or blank, nothing is appended and the method returns an empty
        // string.
        if(domain.country != "-" && domain.country.isNotBlank()) fullAddressText += if(fullAddressText.isNotEmpty()) ", " + domain.country else domain.country
        return fullAddressText
    }

    /**
     * Appends each name followed by one space, so the result keeps a trailing space. For example,
     * ["Large", "Red"] gives "Large Red ", and an empty list gives "".
     */
    private fun getVariantString(variantNames: List<String>): String {
        var variantString : String = ""
        // Names are kept in list order and are not trimmed or checked for blanks, so a blank name
        // still adds its own space.
        variantNames.forEach { name ->
            variantString += name + " "
        }
        return variantString
    }
}
