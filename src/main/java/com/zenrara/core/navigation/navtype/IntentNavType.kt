/*
 * Lets navigation routes carry an optional Intent. Route strings go through the injected
 * Parcelable serializer, while Bundle and SavedStateHandle storage keep the Intent as a
 * Parcelable. Null travels as a fixed marker string so that parseValue and serializeValue
 * round-trip it.
 */
package com.zenrara.core.navigation.navtype

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import com.ramcosta.composedestinations.navargs.DestinationsNavType
import com.ramcosta.composedestinations.navargs.DestinationsNavTypeSerializer
import com.ramcosta.composedestinations.navargs.utils.encodeForRoute

class IntentNavType(
    private val stringSerializer: DestinationsNavTypeSerializer<Parcelable>,
) : DestinationsNavType<Intent?>() {

    override fun get(bundle: Bundle, key: String): Intent? {
        return bundle.getParcelable(key)
    }

    override fun put(bundle: Bundle, key: String, value: Intent?) {
        bundle.putParcelable(key, value)
    }

    override fun parseValue(value: String): Intent? {
        // Returns null for the marker that serializeValue writes; every other string is decoded by
        // the serializer and cast to Intent.
        if (value == "\u0002null\u0003") return null
        return stringSerializer.fromRouteString(value) as Intent
    }

    override fun serializeValue(value: Intent?): String {
        return if (value == null) {
            "%02null%03"
        } else {
            encodeForRoute(stringSerializer.toRouteString(value))
        }
    }


    override fun get(savedStateHandle: SavedStateHandle, key: String): Intent? {
        return savedStateHandle[key]
    }
}
