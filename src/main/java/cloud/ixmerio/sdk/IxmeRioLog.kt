/*
 * Models a logged event as a name, a feature string, an optional campaign key and an optional
 * parameter map, and converts it to and from org.json objects. fromJSONObject needs name and
 * feature and returns null if either is absent. A missing campaignKey or parameter just becomes
 * null. toJSONObject writes the fields back under the same keys.
 */
package cloud.ixmerio.sdk

import java.util.HashMap
import org.json.JSONObject

class IxmeRioLog {
    /**
     * Data stores feature as a plain String, so values other than these three texts are accepted
     * too.
     */
    enum class Feature(val text: String) {
        CLICK("click"),
        SHOW("show"),
        ACTION("action")
    }

    data class Data (
        val name: String,
        val feature: String,
        val campaignKey: String?,
        val parameter: Map<String, Any?>?
    ) {
        companion object {
            /**
             * Copies each top-level key into a HashMap. Nested objects and arrays stay as
             * JSONObject or JSONArray values and are not converted.
             */
            private fun toMap(json: JSONObject?): Map<String, Any>? {
                if (json == null) return null
                val map = HashMap<String, Any>()
                val keys = json.keys()
                while(keys.hasNext()) {
                    val key: String = keys.next()
                    val value = json.get(key)
                    map[key] = value
                }
                return map
            }

            @JvmStatic
            fun fromJSONObject(jsonObject: JSONObject): Data? {
                // Exceptions from the required getString calls are caught here and turned into a
                // null result.
                return runCatching {
                    val name = jsonObject.getString("name")
                    val feature = jsonObject.getString("feature")
                    val campaignKey = runCatching { jsonObject.getString("campaignKey") }.getOrNull()
                    val parameter = toMap(runCatching { jsonObject.getJSONObject("parameter") }.getOrNull())
                    return Data(
                        name = name,
                        feature = feature,
                        campaignKey = campaignKey,
                        parameter = parameter
                    )
                }.getOrNull()
            }
        }

        fun toJSONObject(): JSONObject {
            val jsonObject = JSONObject()
            jsonObject.put("name", name)
            jsonObject.put("feature", feature)
            // Passing null to put removes the key in org.json, so a null campaignKey or parameter
            // is left out of the output rather than written as JSON null.
            jsonObject.put("campaignKey", campaignKey)
            jsonObject.put("parameter", parameter?.let { JSONObject(it) })
            return jsonObject
        }
    }

}
