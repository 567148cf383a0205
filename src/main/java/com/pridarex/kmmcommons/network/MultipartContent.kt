/*
 * Named byte payload with a MIME type and optional string parameters.
 */
package com.pridarex.kmmcommons.network

data class MultipartContent(
    val name: String,
    val content: ByteArray,
    val mimeType: String,
    val params: Map<String, String> = emptyMap()
) {
    /**
     * Equality and the hash use only the name and the bytes, compared element by element, so two
     * parts differing only in mimeType or params are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MultipartContent

        if (name != other.name) return false
        if (!content.contentEquals(other.content)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + content.contentHashCode()
        return result
    }
}
