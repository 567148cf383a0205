package cloud.ixmerio.sdk.shorts

import cloud.ixmerio.sdk.shorts.extension.toMap

import com.google.gson.Gson

abstract class IxmeRioShortformBaseMessage {

    /**
     * Gson uses the runtime class, so the subclass's fields are serialized.
     */
    fun toJson(): String = Gson().toJson(this)
    fun toMap(): Map<String, Any> {
        return toJson().toMap()
    }


}
