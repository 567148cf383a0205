/*
 * Converts UiBranchItem navigation arguments to and from JSON route strings with the shared json
 * instance, so a route can carry a whole branch object.
 */
package com.zenrara.core.navigation.presentation.home

import com.zenrara.home.presentation.data.UiBranchItem
import com.ramcosta.composedestinations.navargs.DestinationsNavTypeSerializer
import com.pridarex.kmmcommons.logging.error
import com.pridarex.kmmcommons.utils.json
import kotlinx.serialization.encodeToString

internal class BranchTypeSerializer : DestinationsNavTypeSerializer<UiBranchItem> {
    override fun fromRouteString(routeStr: String): UiBranchItem {
        val branch = try {
            json.decodeFromString<UiBranchItem>(routeStr)
        } catch (e: Exception) {
            error(routeStr, "Failed to serialize object", e)
            null
        }
        // A route string that fails to decode is reported through error, then replaced by a
        // zero-and-empty placeholder item instead of throwing.
        return branch ?: UiBranchItem(0L, "", "", false, false, "", 0L, "")
    }

    override fun toRouteString(value: UiBranchItem): String {
        return json.encodeToString(value)
    }
}
