/*
 * Names the string keys for navigation results; a screen that sends a result and the one that
 * reads it must use the same constant.
 */
package com.zenrara.core.navigation.common.components.navigationResult

object NavResultHandler {

    const val NAVIGATION_RESULT_GENDER = "selectedGender"
    const val NAVIGATION_RESULT_SHIPPING_TYPE = "selectedShippingType"
    const val NAVIGATION_RESULT_CVV = "cvv"
    const val NAVIGATION_RESULT_LOCATION_UPDATED = "locationUpdated"
    const val NAVIGATION_RESULT_GIFT_RESULT = "giftResult"
    const val NAVIGATION_RESULT_PAYMENT_METHOD = "paymentMethod"
}
