/*
 * Turns JSON text into maps or typed objects, and formats numbers as percent, digit-grouped or
 * currency strings. The JSON helpers catch every exception and return an empty map or null instead
 * of throwing. Each formatter needs a Context because its output comes from a format string in the
 * SDK's resources. The String dot delegates to the Int dot, and currency picks the symbol, its
 * placement and whether decimals are dropped from the currency code.
 */
package cloud.ixmerio.sdk.shorts.extension

import android.content.Context
import cloud.ixmerio.sdk.shorts.R
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

fun String?.toMap(): Map<String, Any?> {
    return try {
        this?.let {
            val json = JSONObject(it)
            // Values come back as JSONObject.opt gives them: nested objects and arrays stay as
            // JSONObject or JSONArray, and a JSON null becomes JSONObject.NULL, not Kotlin null.
            json.keys().asSequence().associateWith { key -> json.opt(key) }
        } ?: emptyMap()
    } catch (e: Exception) {
        // Malformed text or a top-level array makes JSONObject throw, and that lands here. The
        // result is the same empty map that a null receiver gets.
        emptyMap()
    }
}

inline fun <reified T> String.fromJson(): T? {
    var ret: T?
    try {
        val gson = GsonBuilder().serializeNulls().create()
        // The anonymous TypeToken subclass captures the reified T with its type arguments, so
        // List<Foo> keeps Foo. That is why the function must stay inline and reified.
        val type = object : TypeToken<T>() {}.type
        ret = gson.fromJson(this, type)
    } catch (e : Exception) {
        // A parse error or a type mismatch yields null, so callers cannot tell a failure from a
        // JSON null.
        ret = null
    }
    return ret
}

fun Double.percent(context: Context) : String {
    // toInt truncates toward zero before formatting, so 12.9 becomes 12.
    return context.getString(R.string.ixmerio_percent, toInt())
}

fun Int?.dot(context: Context) : String {
    return this?.let {
        // A null receiver skips let, and the elvis branch renders "$this" as the text null.
        context.getString(R.string.ixmerio_dot, it)
    } ?: "$this"
}

fun String?.dot(context: Context) : String {
    return this?.let {
        // Text that is not a whole number, such as "1.5" or "abc", makes toIntOrNull return null
        // and yields an empty string.
        it.toIntOrNull()?.dot(context)
    } ?: ""
}

/**
 * SDK에서 지원하는 통화는 아래와 같습니다.
 * USD,CAD,MXN,JPY,GBP,EUR,HKD,AED,RUB,COP,BRL,AUD,NZD,SGD,MYR,IDR,THB,VND,MMK,INR,KRW,PEN,PHP,TWD,CLP,LBP,ARS,TRY,SAR
 */
fun Double.currency(context: Context, currencyCode : String?) : String {
    // Codes match exactly and are case-sensitive, so "usd" falls to else and gets no symbol. JPY,
    // IDR, THB, VND, MMK, INR, KRW and CLP truncate through toInt, so 1234.56 JPY formats 1234.
    return when(currencyCode) {
        "USD" -> {
            "$" + context.getString(R.string.ixmerio_dot_double, this)
        }
        "CAD" -> {
            "$" + context.getString(R.string.ixmerio_dot_double, this)
        }
        "MXN" -> {
            "$" + context.getString(R.string.ixmerio_dot_double, this)
        }
        "JPY" -> {
            "¥" + context.getString(R.string.ixmerio_dot, this.toInt())
        }
        "GBP" -> {
            "£" + context.getString(R.string.ixmerio_dot_double, this)
        }
        "EUR" -> {
            "€" + context.getString(R.string.ixmerio_dot_double, this)
        }
        "HKD" -> {
            "HK$" + context.getString(R.string.ixmerio_dot_double, this)
        }
        "AED" -> {
            "AED " + context.getString(R.string.ixmerio_dot_double, this)
        }
        "RUB" -> {
            "₽" + context.getString(R.string.ixmerio_dot_double, this)
        }
        "COP" -> {
            "$" + context.getString(R.string.ixmerio_dot_double, this)
        }
        "BRL" -> {
            "R$" + context.getString(R.string.ixmerio_dot_double, this)
        }
        "AUD" -> {
            "$" + context.getString(R.string.ixmerio_dot_double, this)
        }
        "NZD" -> {
            "$" + context.getString(R.string.ixmerio_dot_double, this)
        }
        "SGD" -> {
            // SGD, VND, MMK and KRW put their marker after the number instead of before it.
            context.getString(R.string.ixmerio_dot_double, this) + " SGD"
        }
        "MYR" -> {
            "RM " +context.getString(R.string.ixmerio_dot_double, this)
        }
        "IDR" -> {
            "Rp " + context.getString(R.string.ixmerio_dot, this.toInt())
        }
        "THB" -> {
            "฿" + context.getString(R.string.ixmerio_dot, this.toInt())
        }
        "VND" -> {
            context.getString(R.string.ixmerio_dot, this.toInt()) + "₫"
        }
        "MMK" -> {
            context.getString(R.string.ixmerio_dot, this.toInt()) + "Ks"
        }
        "INR" -> {
            "₹ " + context.getString(R.string.ixmerio_dot, this.toInt())
        }
        "KRW" -> {
            context.getString(R.string.ixmerio_dot, this.toInt()) + "원"
        }
        "PEN" -> {
            "S/" + context.getString(R.string.ixmerio_dot_double, this)
        }
        "PHP" -> {
            "₱ " + context.getString(R.string.ixmerio_dot_double, this)
        }
        "TWD" -> {
            "$" + context.getString(R.string.ixmerio_dot_double, this)
        }
        "CLP" -> {
            "$" + context.getString(R.string.ixmerio_dot, this.toInt())
        }
        "LBP" -> {
            "£L" + context.getString(R.string.ixmerio_dot_double, this)
        }
        "ARS" -> {
            "$" + context.getString(R.string.ixmerio_dot_double, this)
        }
        "TRY" -> {
            "₺" + context.getString(R.string.ixmerio_dot_double, this)
        }
        "SAR" -> {
            "SAR " + context.getString(R.string.ixmerio_dot_double, this)
        }
        else -> context.getString(R.string.ixmerio_dot_double, this)
    }
}
