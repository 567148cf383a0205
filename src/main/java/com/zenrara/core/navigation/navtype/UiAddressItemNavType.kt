/*
 * Lets navigation routes carry an optional UiAddressItem through a single
 * kotlinx.serialization-based serializer. Route strings use its route-string form, while Bundle
 * and SavedStateHandle hold the item as a byte array. For that reason put and both get overloads
 * must keep the same byte format.
 */
package com.zenrara.core.navigation.navtype

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import com.zenrara.address.presentation.data.UiAddressItem
import com.zenrara.core.navigation.navargs.ktxserializable.DefaultKtxSerializableNavTypeSerializer
import com.ramcosta.composedestinations.navargs.DestinationsNavType
import com.ramcosta.composedestinations.navargs.utils.encodeForRoute

class UiAddressItemNavType(
    private val serializer: DefaultKtxSerializableNavTypeSerializer<UiAddressItem>
) : DestinationsNavType<UiAddressItem?>() {

    override fun get(bundle: Bundle, key: String): UiAddressItem? {
        return bundle.getByteArray(key)?.fromByteArray()
    }

    override fun put(bundle: Bundle, key: String, value: UiAddressItem?) {
        bundle.putByteArray(key, value?.toByteArray())
    }

    override fun parseValue(value: String): UiAddressItem? {
        // Matches the marker that serializeValue emits, in percent-encoded form, for a null item.
        if (value == "\u0002null\u0003") return null
        return serializer.fromRouteString(value)
    }

    override fun serializeValue(value: UiAddressItem?): String {
        return if (value == null) {
            "%02null%03"
        } else {
            encodeForRoute(serializer.toRouteString(value))
        }
    }

    override fun get(savedStateHandle: SavedStateHandle, key: String): UiAddressItem? {
        // A missing key gives null here and never reaches the serializer.
        return savedStateHandle.get<ByteArray>(key)?.fromByteArray()
    }

    private fun ByteArray.fromByteArray() = serializer.fromByteArray(this)

    private fun UiAddressItem.toByteArray() = serializer.toByteArray(this)
}
