// Stand-in for the geocoding server (the maps geocoding API the app calls for an address): the
// reverse geocoding of a point, answered from the data file's places. The app reaches it through
// BuildConfig.GEOCODER_URL (Maven property pik.geocoderUrl, by default this backend's /maps/api).
package stub.backend

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/** Section "places": the address of each place, given for points within withinKm of it. */
@Serializable
class Place(
    val latitude: Double,
    val longitude: Double,
    val withinKm: Double = 5.0,
    val streetNumber: String? = null,
    val street: String? = null,
    val district: String? = null,
    val city: String? = null,
    val province: String? = null,
    val country: String? = null,
    val postalCode: String? = null,
)

private fun Place.components(): JsonArray = buildJsonArray {
    listOf(
        streetNumber to "street_number", street to "route", district to "sublocality", city to "locality",
        province to "administrative_area_level_1", country to "country", postalCode to "postal_code",
    ).forEach { (name, type) ->
        if (name != null) add(buildJsonObject {
            put("long_name", name)
            put("short_name", name)
            putJsonArray("types") { add(kotlinx.serialization.json.JsonPrimitive(type)) }
        })
    }
}

val geocodeRoutes = listOf<Pair<String, Handler>>(
    // Google's reverse-geocoding form: latlng=LAT,LNG; the nearest place that covers the point.
    "GET /maps/api/geocode/json" to {
        val point = query["latlng"]?.split(',')?.mapNotNull { it.trim().toDoubleOrNull() }
        if (point == null || point.size != 2) return@to fail(400, "latlng=LAT,LNG is required")
        val (lat, lng) = point
        val place = state.section<List<Place>>("places")
            .map { it to distanceKm(lat, lng, it.latitude, it.longitude) }
            .filter { (place, km) -> km <= place.withinKm }
            .minByOrNull { it.second }?.first
        ok(buildJsonObject {
            put("status", if (place == null) "ZERO_RESULTS" else "OK")
            putJsonArray("results") {
                if (place != null) add(buildJsonObject {
                    put("address_components", place.components())
                    put("formatted_address", listOfNotNull(
                        listOfNotNull(place.streetNumber, place.street).joinToString(" ").ifEmpty { null },
                        place.district, place.city, place.country,
                    ).joinToString(", "))
                    putJsonObject("geometry") {
                        putJsonObject("location") {
                            put("lat", lat)
                            put("lng", lng)
                        }
                    }
                })
            }
        } as JsonObject)
    },
)
