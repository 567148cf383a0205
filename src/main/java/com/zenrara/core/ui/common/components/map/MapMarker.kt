/*
 * Turns a drawable resource into a bitmap icon once per resource id, then draws a Google Maps
 * marker at the position held by the given MarkerState.
 */
package com.zenrara.core.ui.common.components.map

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.maps.android.compose.GoogleMapComposable
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState

/**
 * A map marker drawn with a drawable resource as its icon.
 */
@Composable
@GoogleMapComposable
fun MapMarker(
    context: Context,
    state: MarkerState,
    @DrawableRes iconResourceId: Int,
) {
    // The cache is keyed on the id only, so a different context with the same id reuses the cached
    // icon. When the drawable can't be loaded, icon stays null and Marker gets no custom icon.
    val icon = remember(iconResourceId) {
        ContextCompat.getDrawable(context, iconResourceId)?.let { BitmapDescriptorFactory.fromBitmap(it.toBitmap()) }
    }
    Marker(
        state = state,
        icon = icon,
    )
}
