/*
 * Immutable record of a selected option and its value, each with an id and two names, plus
 * integrationId.
 */
package com.zenrara.orders.domain.model.merchant

data class SelectedVariantOption(
    val integrationId: String,
    val varaintOptionArabicName: String,
    val varaintOptionEnglsihName: String,
    val varaintOptionId: String,
    val varaintOptionValueArabicName: String,
    val varaintOptionValueEnglishName: String,
    val varaintOptionValueId: String
)
