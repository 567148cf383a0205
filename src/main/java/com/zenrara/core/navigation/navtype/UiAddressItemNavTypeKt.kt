/*
 * Provides the shared UiAddressItemNavType instance, wrapping the generated kotlinx.serialization
 * serializer of UiAddressItem.
 */
package com.zenrara.core.navigation.navtype

import com.zenrara.address.presentation.data.UiAddressItem
import com.zenrara.core.navigation.navargs.ktxserializable.DefaultKtxSerializableNavTypeSerializer

val uiAddressItemNavType = UiAddressItemNavType(DefaultKtxSerializableNavTypeSerializer(UiAddressItem.serializer()))
