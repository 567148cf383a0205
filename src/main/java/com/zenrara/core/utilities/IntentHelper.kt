package com.zenrara.core.utilities

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

fun shareIntent(text: String, context: Context) {
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
    }
    context.startActivity(Intent.createChooser(intent, null))
}

/**
 * Opens the dialer with the number filled in; the user places the call.
 */
fun callIntent(phoneNumber: String, context: Context) {
    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
}

/**
 * Opens a WhatsApp chat with the number, which is given in international form ("+" optional).
 */
fun whatsAppIntent(phoneNumber: String, context: Context) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/${phoneNumber.removePrefix("+")}")))
    } catch (e: ActivityNotFoundException) {
        // No installed app can open this link.
    }
}

fun openUrl(url: String, context: Context) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (e: ActivityNotFoundException) {
        // No installed app can open this link.
    }
}
