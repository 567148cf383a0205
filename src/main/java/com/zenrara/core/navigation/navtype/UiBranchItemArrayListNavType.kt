package com.zenrara.core.navigation.navtype

import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import com.zenrara.home.presentation.data.UiBranchItem
import com.ramcosta.composedestinations.navargs.DestinationsNavType
import com.ramcosta.composedestinations.navargs.DestinationsNavTypeSerializer
import com.ramcosta.composedestinations.navargs.utils.encodeForRoute

/**
 * A list of branches as a route argument: each branch in its serializer's route form, encoded, the
 * forms joined by commas. In a Bundle the list is held as those forms.
 */
class UiBranchItemArrayListNavType(
    private val stringSerializer: DestinationsNavTypeSerializer<UiBranchItem>,
) : DestinationsNavType<ArrayList<UiBranchItem>?>() {

    override fun get(bundle: Bundle, key: String): ArrayList<UiBranchItem>? =
        bundle.getStringArrayList(key)?.mapTo(ArrayList()) { stringSerializer.fromRouteString(it) }

    override fun put(bundle: Bundle, key: String, value: ArrayList<UiBranchItem>?) {
        bundle.putStringArrayList(key, value?.mapTo(ArrayList()) { stringSerializer.toRouteString(it) })
    }

    override fun parseValue(value: String): ArrayList<UiBranchItem>? {
        // Route values arrive percent-decoded once, so the null marker reads as below and each
        // branch is still encoded on its own.
        if (value == "\u0002null\u0003") return null
        if (value.isEmpty()) return arrayListOf()
        return value.split(',').mapTo(ArrayList()) { stringSerializer.fromRouteString(Uri.decode(it)) }
    }

    override fun serializeValue(value: ArrayList<UiBranchItem>?): String {
        return if (value == null) {
            "%02null%03"
        } else {
            encodeForRoute(value.joinToString(",") { Uri.encode(stringSerializer.toRouteString(it)) })
        }
    }

    override fun get(savedStateHandle: SavedStateHandle, key: String): ArrayList<UiBranchItem>? =
        savedStateHandle.get<ArrayList<String>>(key)?.mapTo(ArrayList()) { stringSerializer.fromRouteString(it) }
}
