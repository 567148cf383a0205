/*
 * Lenient JSON-to-object helpers that return null instead of throwing on any parse failure.
 */
package cloud.ixmerio.sdk.network.extension

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

internal inline fun <reified T> String.fromJson(): T? {
    return try {
        val gson = GsonBuilder().serializeNulls().create()
        gson.fromJson(this, object : TypeToken<T>() {}.type)
    }catch (_:Exception){
        null
    }
}

/**
 * The map is first turned into JSON text through JSONObject and then parsed. TypeToken keeps
 * generic arguments such as List<Item> for the target type.
 */
internal inline fun <reified T> Map<String ,Any>.fromJson(): T? {
    return try {
        val gson = GsonBuilder().serializeNulls().create()
        val json = JSONObject(this).toString()
        gson.fromJson<T>(
            json,
            object : TypeToken<T>() {}.type
        )
    }catch (_:Exception){
        null
    }
}
