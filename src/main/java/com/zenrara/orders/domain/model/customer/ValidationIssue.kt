/*
 * Pairs a checkout error type with its human-readable message.
 */
package com.zenrara.orders.domain.model.customer

data class ValidationIssue(val type: CheckoutErrorType, val message: String)
