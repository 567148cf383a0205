// Stub backend (stands in for the app's server): the app's version gate.
package stub.backend

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Section "app": the released version per app type and OS, and the oldest one still allowed. */
@Serializable
class AppData(val versions: List<AppVersion> = emptyList())

@Serializable
class AppVersion(val appType: Int, val osType: Int, val latest: String, val minimum: String = latest, val description: String? = null)

val appRoutes = listOf<Pair<String, Handler>>(
    "GET /cms/app/versions" to {
        val version = query["version"].orEmpty()
        val release = state.section<AppData>("app").versions
            .firstOrNull { it.appType.toString() == query["appType"] && it.osType.toString() == query["osType"] }
        ok(buildJsonObject {
            put("isUpdateFound", release != null && compareVersions(version, release.latest) < 0)
            put("isForcedUpdate", release != null && compareVersions(version, release.minimum) < 0)
            put("description", release?.description)
        })
    },
)

/** Compares dotted versions part by part as numbers ("1.10" after "1.9"). */
fun compareVersions(a: String, b: String): Int {
    val x = a.split('.').map { it.toIntOrNull() ?: 0 }
    val y = b.split('.').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(x.size, y.size)) {
        val d = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
        if (d != 0) return d
    }
    return 0
}
