/*
 * Reads video information from a Uri or path string through MediaMetadataRetriever. Every suspend
 * helper follows one pattern: it switches to Dispatchers.IO, creates a retriever, sets the data
 * source, reads what it needs and releases the retriever in finally. Any exception becomes a
 * default result instead: 0, null, a 0x0 size or false. Both getFrame variants pass their
 * retriever to extractFrameOriginal, which chooses the frame size. toAbsolutePath works
 * differently: it reads the file path column through the content resolver.
 */
package cloud.ixmerio.sdk.common.extension

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * MediaMetadataRetriever의 getScaledFrameAtTime 함수를 사용하기 위해 Api버전을 체크하여 분기처리하는 함수입니다.
 */
private fun extractFrameOriginal(metadataRetriever: MediaMetadataRetriever, millis: Long, resolution: Int = 720): Bitmap? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        // A missing or non-numeric width or height becomes 0.0.
        val originalWidth = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toDoubleOrNull() ?: 0.0
        val originalHeight = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toDoubleOrNull() ?: 0.0

        // A landscape video keeps resolution as its height; a portrait or square video keeps it as
        // its width. Example: 1920x1080 at 720 gives width 1920/1080*720 = 1280, so the frame is
        // 1280x720. A 1080x1920 video gives 720x1280.
        if(originalWidth > originalHeight){
            //가로가 긴 영상은 origin= width resolution= height
            val width = (originalWidth / originalHeight * resolution).toInt()
            // The retriever takes time in microseconds, so milliseconds are multiplied by 1000.
            // OPTION_CLOSEST_SYNC returns the nearest sync frame, which can differ from the exact
            // time requested.
            metadataRetriever.getScaledFrameAtTime(millis * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, width, resolution)
        }else{
            val height = (originalHeight / originalWidth * resolution).toInt()
            metadataRetriever.getScaledFrameAtTime(millis * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, resolution, height)
        }
    } else {
        // Below API 27 there is no scaled variant, so the frame comes back at full size and
        // resolution is ignored.
        metadataRetriever.getFrameAtTime(millis * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
    }
}



/**
 * [Uri]영상의 길이를 ms값으로 return 합니다.
 */
internal suspend fun Uri?.getDuration(context: Context): Long {
    if (this == null) return 0L
    // The metadata read blocks, so it runs on the IO dispatcher instead of the caller's thread.
    return withContext(Dispatchers.IO){
        val metadataRetriever = MediaMetadataRetriever()
        try{
            metadataRetriever.setDataSource(context, this@getDuration)
            val duration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // A missing or non-numeric duration gives 0, the same result as a failure.
            duration?.toLongOrNull() ?: 0L

        }catch (e: Exception){
            0L
        }finally {
            // Runs on success and on failure, so native retriever resources are always freed.
            metadataRetriever.release()
        }
    }
}



/**
 * 영상 [Uri] 특정 시간의 bitmap을 return합니다.
 * @param millis 가져올 프레임의 시간(ms)입니다.
 */
internal suspend fun Uri?.getFrame(context: Context, millis: Long, resolution: Int = 720) : Bitmap? {
    if (this == null) return null
    return withContext(Dispatchers.IO){
        val metadataRetriever = MediaMetadataRetriever()
        try{
            metadataRetriever.setDataSource(context, this@getFrame)
            extractFrameOriginal(metadataRetriever,millis,resolution)
        }catch (e: Exception){
            null
        }finally {
            metadataRetriever.release()
        }
    }
}


/**
 * 영상 [String] 특정 시간의 bitmap을 return합니다.
 * @param millis 가져올 프레임의 시간(ms)입니다.
 */
internal suspend fun String?.getFrame(millis: Long, resolution: Int = 720): Bitmap? {
    if (this == null) return null

    return withContext(Dispatchers.IO){
        val metadataRetriever = MediaMetadataRetriever()
        try{
            // This overload sets the source from a path or URL string without a Context.
            metadataRetriever.setDataSource(this@getFrame)
            extractFrameOriginal(metadataRetriever,millis,resolution)
            
        }catch (e: Exception){
            null
        }finally {
            metadataRetriever.release()
        }
    }
}



/**
 * [Uri] 영상의 크기([IxmeRioSize])를 return 합니다.
 */
internal suspend fun Uri?.getSize(context: Context): IxmeRioSize {
    if (this == null) return IxmeRioSize(0,0)

    return withContext(Dispatchers.IO){
        val metadataRetriever = MediaMetadataRetriever()
        try{
            metadataRetriever.setDataSource(context, this@getSize)
            val widthString = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            val heightString = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            val width = widthString?.toIntOrNull() ?: 0
            val height = heightString?.toIntOrNull() ?: 0
            IxmeRioSize(width,height)
        }catch (e: Exception){
            IxmeRioSize(0,0)
        }finally {
            metadataRetriever.release()
        }
    }
}


/**
 * [Uri]가 video Type인지 확인합니다.
 * @return video Type이 맞다면 true, 그외 false
 */
internal suspend fun Uri?.isVideoFile(context: Context): Boolean {
    if (this == null) return false

    return withContext(Dispatchers.IO){
        val metadataRetriever = MediaMetadataRetriever()
        var mimeType = false
        try{
            metadataRetriever.setDataSource(context, this@isVideoFile)
            val mimeTypeString = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
            // A null mime type gives false. For example, "video/mp4" gives true.
            mimeType = mimeTypeString?.startsWith("video/") == true
        }catch (e: Exception){
        }finally {
            metadataRetriever.release()
        }
        // If setDataSource or extraction throws, the value is still the initial false.
        return@withContext mimeType
    }
}


/**
 * [Uri]의 절대경로를 return 합니다.
 */
internal fun Uri?.toAbsolutePath(context: Context): String? {
    if (this == null) return null
    @Suppress("DEPRECATION")
    val proj = arrayOf(MediaStore.Images.Media.DATA)
    // If the provider returns no cursor, the function returns null.
    val cursor: Cursor = context.contentResolver.query(this, proj, null, null, null) ?: return null
    return cursor.use {
        // The return value is not checked. On an empty cursor, getString throws, and the catch
        // returns null.
        it.moveToFirst()
        try {
            @Suppress("DEPRECATION")
            val columnIndex: Int = it.getColumnIndex(MediaStore.Images.Media.DATA)
            // If the provider has no such column, the result is null; use still closes the cursor.
            if(columnIndex < 0) return@use null
            it.getString(columnIndex)
        }catch (e: Exception){
            null
        }
    }
}
