/*
 * Defines a suspending download of a path into a File, with an optional target file.
 */
package cloud.ixmerio.sdk.network

import java.io.File

interface IxmeRioNetworkDownloaderService {
    suspend fun download(path: String, savedFile: File? = null): File
}
