/*
 * Fetches a batch of sound files into the SDK file directory and reports each alias with its local
 * path. Work starts only when the context is a LifecycleOwner; otherwise the call does nothing.
 * Each sound gets its own IO coroutine that reuses an existing file or asks the network service to
 * download it, and failures are logged and dropped. The callback runs once per successful sound,
 * in input order, after all downloads finish.
 */
package cloud.ixmerio.sdk.utils

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import cloud.ixmerio.sdk.common.IxmeRioCommon
import cloud.ixmerio.sdk.common.extension.debugIxmeRioLog
import cloud.ixmerio.sdk.common.extension.errorIxmeRioLog
import cloud.ixmerio.sdk.network.IxmeRioNetworkDownloaderService

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

internal class SoundDownloader(
    private val context: Context,
    private val service: IxmeRioNetworkDownloaderService
) {
    fun download(sounds: List<IxmeRioSoundData>, callback: (alias: String, path: String) -> Unit) {
        if (context is LifecycleOwner) {
            val lifecycleScope = context.lifecycleScope
            // The coroutines are tied to the owner's lifecycle, so they are cancelled if it is
            // destroyed before the downloads complete.
            lifecycleScope.launch {
                val fileDirectory = IxmeRioCommon.fileDirectory(context)
                val deferredPathInfos = sounds.map { sound ->
                    val url = sound.url
                    debugIxmeRioLog("sound=$sound")
                    async(Dispatchers.IO) {
                        try {
                            // Slashes become underscores so each alias is one file name, e.g.
                            // "ui/tap" gives "ui_tap". An entry without an alias fails here.
                            val fileName = sound.alias.replace("/","_")
                            val target = File(fileDirectory, fileName)
                            // An existing file is reused as it is, with no network call.
                            if(target.exists()) {
                                return@async Pair(sound.alias, target.path)
                            } else {
                                val file = service.download(url, target)
                                return@async Pair(sound.alias, file.path)
                            }
                        } catch (e: Exception) {
                            errorIxmeRioLog(e)
                            null
                        }
                    }

                }

                // awaitAll keeps list order and waits for every download; caught failures arrive
                // as null and are skipped.
                deferredPathInfos
                    .awaitAll()
                    .mapNotNull { it }
                    .forEach {
                        callback(it.first, it.second)
                    }
            }
        }
    }
}
