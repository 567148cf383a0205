/*
 * A Gson factory that answers only for String and returns null for every other type, so Gson goes
 * on to its other factories; for String, a JSON null reads as "" and writing passes the value
 * through.
 */
package cloud.ixmerio.sdk.network

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/** Reads a JSON null where a String is expected as "". */
internal class StringNullToEmptyAdapterFactory : TypeAdapterFactory {
    @Suppress("UNCHECKED_CAST")
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        if (type.rawType != String::class.java) return null
        return object : TypeAdapter<String>() {
            override fun write(out: JsonWriter, value: String?) { out.value(value) }
            /**
             * nextNull consumes the null token so that the reader moves past it before "" is
             * returned.
             */
            override fun read(reader: JsonReader): String =
                if (reader.peek() == JsonToken.NULL) { reader.nextNull(); "" } else reader.nextString()
        } as TypeAdapter<T>
    }
}
