/*
 * Holds one sound entry: its lookup alias and the URL to download.
 */
package cloud.ixmerio.sdk.utils

data class IxmeRioSoundData(
    val alias: String,
    val url: String
)
