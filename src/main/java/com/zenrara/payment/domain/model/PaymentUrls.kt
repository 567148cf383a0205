/*
 * Groups a payment's redirect, success and failure URLs as one immutable value.
 */
package com.zenrara.payment.domain.model

data class PaymentUrls(val redirectUrl: String, val successUrl: String, val failUrl: String)
