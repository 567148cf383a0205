/*
 * Provides the shared UiPaymentMethodArrayNavType instance, built from the kotlinx.serialization
 * serializer of UiPaymentMethod in the default wrapper.
 */
package com.zenrara.core.navigation.navtype

import com.zenrara.core.navigation.navargs.ktxserializable.DefaultKtxSerializableNavTypeSerializer
import com.zenrara.payment.presentation.data.UiPaymentMethod

val uiPaymentMethodArrayNavType =
    UiPaymentMethodArrayNavType(DefaultKtxSerializableNavTypeSerializer(UiPaymentMethod.serializer()))
