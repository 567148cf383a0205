/*
 * Contact-us endpoint path and the numeric app-type codes for customer and merchant.
 */
package com.zenrara.contactsus.common

object ContactUsConstants {
    const val GET_CONTACT_US = "/cms/contact-us"
    const val APP_TYPE_CUSTOMER = 1
    const val APP_TYPE_MERCHANT = 2
}
