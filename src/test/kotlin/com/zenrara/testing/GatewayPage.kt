package com.zenrara.testing

import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import host.WebViews
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf

/**
 * The web view of [activity] loaded the gateway's [url]; the gateway's page redirects, and the web
 * view asks its client before following, as a phone's does.
 */
fun followGatewayRedirect(activity: Activity, url: String) {
    val webView = webViewIn(activity.window.decorView)!!
    assertEquals(url, shadowOf(webView).lastLoadedUrl)
    val connection = (URL(url).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }
    val next = Uri.parse(connection.getHeaderField("Location"))
    shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, WebViews.redirect(next))
}

private fun webViewIn(view: View): WebView? = view as? WebView
    ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webViewIn(group.getChildAt(it)) } }
