/*
 * Loads bitmaps from MediaStore ids, file paths or content URIs, and writes a bitmap to a new JPEG
 * file. The MediaStore and URI loaders turn any exception into a null result. File decoding and
 * JPEG writing can still throw when a file cannot be opened.
 */
package cloud.ixmerio.sdk.common.extension

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.CancellationSignal
import android.provider.MediaStore
import android.util.Size
import androidx.annotation.RequiresApi
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * Returns a MINI_KIND thumbnail for the given image id, or null on any exception.
 */
internal fun Context.imageThumbnail(id: Long): Bitmap? {
    return try {
        MediaStore.Images.Thumbnails.getThumbnail(
            contentResolver,
            id,
            MediaStore.Images.Thumbnails.MINI_KIND,
            null
        )
    }catch (e: Exception){
        null
    }
}
/**
 * Same as imageThumbnail but for video ids.
 */
internal fun Context.videoThumbnail(id: Long):Bitmap? {
    return try {
        MediaStore.Video.Thumbnails.getThumbnail(
            contentResolver,
            id,
            MediaStore.Video.Thumbnails.MINI_KIND,
            null
        )
    }catch (e: Exception){
        null
    }
}

/**
 * The receiver is a file path. The stream is opened outside the try, so a missing file throws
 * FileNotFoundException to the caller; decode exceptions are logged and give null.
 */
internal fun String.makeBitmap(): Bitmap? {
    val fis: FileInputStream = FileInputStream(File(this))
    try {
        val options = BitmapFactory.Options()
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        return BitmapFactory.decodeStream(fis, null, options)
    } catch (e: Exception) {
        debugIxmeRioLog(e.localizedMessage)
    } finally {
        fis.close()
    }

    return null
}

/**
 * Named by the current time in milliseconds, so two calls in the same millisecond reuse one file.
 * Open errors propagate, and the file is returned even when compression failed.
 */
internal fun Bitmap.saveToJpeg(parent: File): File {
    val filename = "thumbnail_${System.currentTimeMillis()}.jpg"
    val file = File(parent, filename)
    file.createNewFile()
    val out = FileOutputStream(file)
    try {
        this.compress(Bitmap.CompressFormat.JPEG, 100, out)
    } catch (e: FileNotFoundException) {
        debugIxmeRioLog(e.localizedMessage)
    } catch (e: IOException) {
        debugIxmeRioLog(e.localizedMessage)
    } finally {
        out.close()
    }
    return file
}

@RequiresApi(29)
internal fun Uri.thumbnail(
    context: Context,
    width: Int,
    height: Int,
    cancellationSignal: CancellationSignal
): Bitmap? {

    // Below Q this returns null; a load failure or cancellation through cancellationSignal is
    // printed and also gives null.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        try {
            context.contentResolver.loadThumbnail(
                this,
                Size(width, height),
                cancellationSignal
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    } else null
}
