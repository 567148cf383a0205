/*
 * Parses a JSON array of alias/url entries and downloads each one through SoundDownloader. Each
 * downloaded file is loaded into a SoundPool, keyed by alias. play uses an already loaded sample
 * after a 300 ms delay. Otherwise it downloads the sound, then waits for the pool's load-complete
 * signal through a deferred keyed by sample id before playing. Stream ids are kept per alias for
 * stop. Only the latest play coroutine is held for cancellation.
 */
package cloud.ixmerio.sdk.utils

import android.content.Context
import android.media.SoundPool

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import cloud.ixmerio.sdk.common.extension.debugIxmeRioLog
import cloud.ixmerio.sdk.common.extension.errorIxmeRioLog
import cloud.ixmerio.sdk.network.IxmeRioNetworkDownloaderServiceImpl

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONArray

class IxmeRioSoundManager(
    val context: Context,
    sounds: JSONArray
) {
    companion object {
        const val TAG = "IxmeRioSoundManager"
    }

    /**
     * Maps alias to sample id. If an alias is present, play skips the download.
     */
    private val soundMap = HashMap<String, Int>()
    /**
     * Holds the stream id of the latest play for each alias; a later play of the same alias
     * overwrites it.
     */
    private val streamIdMap = HashMap<String, Int>()
    private var downloader: SoundDownloader? = null
    /**
     * Each play replaces this, so an earlier pending play can no longer be cancelled by stop or
     * release.
     */
    private var job: Job? = null

    private var soundPool: SoundPool
    private val ixmeRioSoundDataList: MutableList<IxmeRioSoundData> = mutableListOf()
    /**
     * Keyed by sample id. The listener removes each entry when it completes it.
     */
    private val loadSignals = HashMap<Int, CompletableDeferred<Boolean>>()

    init {
        // At most 10 streams play at once.
        soundPool = SoundPool.Builder()
            .setAudioAttributes(
                android.media.AudioAttributes.Builder()
                    .setUsage(android.media.AudioAttributes.USAGE_MEDIA)
                    .setContentType(android.media.AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            ).setMaxStreams(10).build()
        // Status 0 means the load succeeded. Samples loaded from init have no entry here, so
        // remove returns null and nothing happens.
        soundPool.setOnLoadCompleteListener { _, sampleId, status ->
            loadSignals.remove(sampleId)?.complete(status == 0)
        }
        sounds.run {
            // Each entry is handled on its own, so one bad entry does not stop the others.
            for (i in 0 until length()) {
                try {
                    val jsonObject = getJSONObject(i)
                    // Entries that Gson cannot parse are skipped
                    val data = try {
                        GsonBuilder().serializeNulls().create()
                            .fromJson<IxmeRioSoundData>(
                                jsonObject.toString(),
                                object : TypeToken<IxmeRioSoundData>() {}.type
                            )
                    } catch (e: Exception) {
                        null
                    }
                    data?.let { ixmeRioSoundDataList.add(it) }
                } catch (e: Exception) {
                    // getJSONObject throws for entries that are not objects; these are logged and
                    // skipped.
                    e.errorIxmeRioLog()
                }
            }
        }
        // Starts downloading every parsed sound up front; each completion loads the file into the
        // pool.
        downloader = SoundDownloader(context, IxmeRioNetworkDownloaderServiceImpl()).apply {
            download(ixmeRioSoundDataList) { alias, localPath ->
                onDownloadComplete(alias, localPath)
            }
        }
    }

    /**
     * Loads at priority 1. The returned id may not be playable until the load-complete listener
     * fires.
     */
    private fun onDownloadComplete(alias: String, localPath: String): Int {
        val soundId = soundPool.load(localPath, 1)
        soundMap[alias] = soundId
        return soundId
    }

    /**
     * url is used only when alias is not yet in soundMap.
     */
    fun play(alias: String, url: String) {
        "playSound >> alias=$alias, url=$url".debugIxmeRioLog()
        soundMap[alias]?.let { soundId ->
            job = (context as? LifecycleOwner)?.lifecycleScope?.launch {
                delay(300L)
                // Plays at 0.5 volume on each channel, priority 1, with no loop and normal rate.
                val streamId = soundPool.play(soundId, 0.5f, 0.5f, 1, 0, 1f)
                streamIdMap[alias] = streamId
            }
        } ?: run {
            downloader?.download(
                listOf(
                    IxmeRioSoundData(
                        alias, url
                    )
                )
            ) { alias, localPath ->
                job = (context as? LifecycleOwner)?.lifecycleScope?.launch {
                    val loaded = CompletableDeferred<Boolean>()
                    val soundId = onDownloadComplete(alias, localPath)
                    loadSignals[soundId] = loaded
                    // Suspends until the listener completes this deferred for the sample id.
                    loaded.await()
                    val streamId = soundPool.play(soundId, 0.5f, 0.5f, 1, 0, 1f)
                    streamIdMap[alias] = streamId
                }
            }
        }
    }

    fun stop(alias: String) {
        // Cancelling stops a delayed or awaiting play from starting, but only for the most recent
        // job.
        job?.cancel()
        streamIdMap[alias]?.let {
            soundPool.stop(it)
            // If the alias has no recorded stream, nothing is stopped.
            streamIdMap.remove(alias)
        }
    }

    fun release() {
        job?.cancel()
        // After release the pool cannot be used, so the manager should not play again.
        soundPool.release()
    }

}
