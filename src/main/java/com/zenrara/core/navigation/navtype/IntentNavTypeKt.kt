/*
 * Provides the shared IntentNavType instance, backed by the library's default Parcelable
 * serializer for Intent.
 */
package com.zenrara.core.navigation.navtype

import android.content.Intent
import com.ramcosta.composedestinations.navargs.parcelable.DefaultParcelableNavTypeSerializer

val intentNavType = IntentNavType(DefaultParcelableNavTypeSerializer(Intent::class.java))
