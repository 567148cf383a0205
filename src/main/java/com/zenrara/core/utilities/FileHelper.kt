/*
 * Builds file URLs from the session's files base URL.
 */
package com.zenrara.core.utilities

import com.zenrara.core.session.data.local.source.SessionLocalImpl

class FileHelper {
    private val session by lazy { SessionLocalImpl() }

    fun getFileUrl(fileName: String?): String {
        val fullFilesBaseUrl = session.filesBaseUrl
        val path = fileName ?: ""
        // A null name becomes empty and is returned empty; only a newly prefixed path gets spaces
        // encoded as %20.
        return if (path.isEmpty() || path.startsWith(fullFilesBaseUrl, true))
            path
        else
            "$fullFilesBaseUrl$path"
                .replace(" ", "%20")
    }
}
