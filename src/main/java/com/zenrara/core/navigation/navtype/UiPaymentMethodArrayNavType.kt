/*
 * Carries an array of UiPaymentMethod through navigation. In a route each method becomes its
 * serializer's route string, is encoded, and is joined with commas. In a Bundle or
 * SavedStateHandle the array is stored as a String array of those route strings. parseValue undoes
 * serializeValue, and both use a special marker for null as distinct from an empty array.
 */
package com.zenrara.core.navigation.navtype

import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import com.zenrara.core.navigation.navargs.ktxserializable.DefaultKtxSerializableNavTypeSerializer
import com.zenrara.payment.presentation.data.UiPaymentMethod
import com.ramcosta.composedestinations.navargs.DestinationsNavType
import com.ramcosta.composedestinations.navargs.utils.encodeForRoute

/**
 * An array of payment methods as a route argument: each method in its serializer's route form,
 * encoded, the forms joined by commas. In a Bundle the array is held as those forms.
 */
class UiPaymentMethodArrayNavType(
    private val serializer: DefaultKtxSerializableNavTypeSerializer<UiPaymentMethod>
) : DestinationsNavType<Array<UiPaymentMethod>?>() {

    /**
     * Each stored string is turned back through fromRouteString, and a missing key gives null.
     */
    override fun get(bundle: Bundle, key: String): Array<UiPaymentMethod>? =
        bundle.getStringArray(key)?.map { serializer.fromRouteString(it) }?.toTypedArray()

    override fun put(bundle: Bundle, key: String, value: Array<UiPaymentMethod>?) {
        bundle.putStringArray(key, value?.map { serializer.toRouteString(it) }?.toTypedArray())
    }

    override fun parseValue(value: String): Array<UiPaymentMethod>? {
        // This is the percent-decoded form of the marker that serializeValue writes for null.
        if (value == "\u0002null\u0003") return null
        // An empty array is joined to an empty string, so an empty value is read back as an empty
        // array.
        if (value.isEmpty()) return emptyArray()
        // The split is sound because Uri.encode has already percent-encoded any comma inside a
        // method, so the remaining commas only separate methods.
        return value.split(',').map { serializer.fromRouteString(Uri.decode(it)) }.toTypedArray()
    }

    override fun serializeValue(value: Array<UiPaymentMethod>?): String {
        return if (value == null) {
            "%02null%03"
        } else {
            // Each item is encoded once by Uri.encode and the joined string again by
            // encodeForRoute, so one decoding step still leaves the per-item encoding for
            // parseValue to undo.
            encodeForRoute(value.joinToString(",") { Uri.encode(serializer.toRouteString(it)) })
        }
    }

    override fun get(savedStateHandle: SavedStateHandle, key: String): Array<UiPaymentMethod>? =
        savedStateHandle.get<Array<String>>(key)?.map { serializer.fromRouteString(it) }?.toTypedArray()
}
