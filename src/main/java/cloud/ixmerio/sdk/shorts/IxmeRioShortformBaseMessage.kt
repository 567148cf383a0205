/*
 * Base for bridge messages: it serializes any subclass with Gson into JSON text, or into a map
 * with null entries removed.
 */
package cloud.ixmerio.sdk.shorts

import cloud.ixmerio.sdk.shorts.extension.toMap

import com.google.gson.Gson

abstract class IxmeRioShortformBaseMessage {

    fun toJson(): String = Gson().toJson(this)
    fun toMap(): Map<String, Any> {
        @Suppress("UNCHECKED_CAST")
        return toJson().toMap().filterValues { it != null } as Map<String, Any>
    }


}
