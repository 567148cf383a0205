package cloud.ixmerio.sdk.common.extension

import android.net.Uri

/**
 * 기존의 url에 매개변수 값을 추가합니다.
 */
internal fun String?.appendQueryParameters(queries: Map<String, String>): String? {
    if (this == null) return null
    return with(Uri.parse(this).buildUpon()) {
        // Pairs are appended and encoded; a key already present is repeated, not replaced.
        queries.map { (key, value) ->
            appendQueryParameter(key, value)
        }
        toString()
    }
}

/**
 * 공백문자를 줄바꿈되지 않는 공백(\u00a0)으로 치환합니다.
 */
internal fun String.wordBreak() = replace(" ", "\u00a0")
