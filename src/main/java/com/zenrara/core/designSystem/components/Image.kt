/*
 * Loads images for Compose: a drawable resource id goes straight to painterResource, and any other
 * model is fetched by Coil through one ImageLoader built on first use and then reused. The fetched
 * bitmap is held as remembered state. Both that state and the load are keyed on the model and the
 * transformation's cache key, so a new key resets the image to null and shows an empty Box until
 * the new bitmap arrives. GrayscaleTransformation is one such transformation; it redraws the
 * bitmap through a zero-saturation colour filter.
 */
package com.zenrara.core.designSystem.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.core.graphics.drawable.toBitmap
import coil.ImageLoader
import coil.request.ImageRequest
import coil.size.Size
import coil.transform.Transformation

/**
 * Built from the application context on first use, so it does not hold on to an activity; its
 * memory cache is then shared by every LoadImage call.
 */
private var imageLoader: ImageLoader? = null

private fun Context.imageLoader(): ImageLoader =
    imageLoader ?: ImageLoader.Builder(applicationContext).build().also { imageLoader = it }

/**
 * Shows an image from a URL (or anything else Coil loads), or from a drawable resource id. Until a
 * remote image has loaded, and when it fails, only the modifier's box is drawn.
 */
@Composable
fun LoadImage(
    model: Any?,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    contentScale: ContentScale = ContentScale.Fit,
    transformation: Transformation? = null,
) {
    // An Int model is read as a drawable resource id and drawn at once, with no loading step.
    if (model is Int) {
        Image(
            painter = painterResource(model),
            contentDescription = contentDescription,
            modifier = modifier,
            contentScale = contentScale,
        )
    } else {
        val context = LocalContext.current
        // Only the cache key takes part in the keys, so two transformation instances with the same
        // key count as the same request.
        val transformationKey = transformation?.cacheKey
        var image by remember(model, transformationKey) { mutableStateOf<ImageBitmap?>(null) }
        LaunchedEffect(model, transformationKey) {
            // allowHardware(false) asks Coil for non-hardware bitmaps, which a software Canvas
            // such as the one in GrayscaleTransformation can draw from.
            val request = ImageRequest.Builder(context)
                .data(model)
                .allowHardware(false)
                .apply { if (transformation != null) transformations(transformation) }
                .build()
            // execute suspends until the request ends; if no drawable comes back, image stays null
            // and the empty Box remains.
            image = context.imageLoader().execute(request).drawable?.toBitmap()?.asImageBitmap()
        }
        val loadedImage = image
        if (loadedImage != null) {
            Image(
                bitmap = loadedImage,
                contentDescription = contentDescription,
                modifier = modifier,
                contentScale = contentScale,
            )
        } else {
            Box(modifier)
        }
    }
}

/**
 * Draws the image in shades of grey.
 */
class GrayscaleTransformation : Transformation {

    /**
     * Every instance has the same key, so Coil's cache entries and LoadImage's restart keys match
     * across instances.
     */
    override val cacheKey: String = GrayscaleTransformation::class.java.name

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        // The output has the input's size and config; a bitmap with no config falls back to
        // ARGB_8888.
        val output = Bitmap.createBitmap(input.width, input.height, input.config ?: Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
            // Saturation 0 turns each pixel into a grey of its luminance and leaves alpha
            // unchanged.
            colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
        }
        Canvas(output).drawBitmap(input, 0f, 0f, paint)
        return output
    }
}
