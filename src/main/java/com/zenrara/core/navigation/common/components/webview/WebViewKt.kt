/*
 * Shows a full-screen Android WebView for the given URL inside Compose. It adds a back icon drawn
 * over the page and a system back handler, and both follow one rule: go back in the page history
 * while that is possible, otherwise leave the screen through the navigator. The view is built once
 * in the factory. The update block stores it in a local variable that both back paths read, and it
 * reloads only when the url argument differs from the URL kept in the view's tag. Phone and
 * WhatsApp links are sent to other apps instead of being loaded.
 */
package com.zenrara.core.navigation.common.components.webview

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.viewinterop.AndroidView
import com.zenrara.core.designSystem.R
import com.zenrara.core.designSystem.theme.spacing
import com.ramcosta.composedestinations.navigation.DestinationsNavigator

@Composable
fun WebView(navigator: DestinationsNavigator, url: String) {
    // Holds the view the update block last received. While it is null, both back paths fall
    // through to navigateUp, because the safe call makes canGoBack() == true false.
    var webview: WebView? = null

    Box(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
    ) {
        AndroidView(
            factory = {
                WebView(it).apply {
                    webViewClient = object : WebViewClient() {

                        override fun onPageFinished(view: WebView?, url: String?) {
                            super.onPageFinished(view, url)
                        }

                        // Returning true tells the WebView the request was handled here, so it is
                        // not loaded. Every other scheme goes to the default client behaviour.
                        override fun shouldOverrideUrlLoading(
                            view: WebView,
                            request: WebResourceRequest
                        ): Boolean {
                            // Phone and WhatsApp links are handed to external apps
                            if (request.url.toString().startsWith("tel:") ||
                                request.url.toString().startsWith("whatsapp:")
                            ) {
                                // The full URI, scheme included, becomes the intent data, and the
                                // WebView's own context starts the activity.
                                Intent(Intent.ACTION_VIEW).run {
                                    data = Uri.parse(request.url.toString())
                                    try {
                                        context.startActivity(this)
                                    } catch (e: ActivityNotFoundException) {
                                        // No installed app handles this URI; the link is ignored.
                                    }
                                }
                                // True is returned even when no app was found, so these links
                                // never load inside the page.
                                return true
                            }
                            return super.shouldOverrideUrlLoading(view, request)
                        }
                    }
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // Enables JavaScript and DOM storage, blocks cross-origin and file access from
                    // file URLs, skips the cache for every load and fixes text zoom at 100
                    // percent.
                    settings.javaScriptEnabled = true
                    // Media may start playing without a tap.
                    settings.mediaPlaybackRequiresUserGesture = false
                    settings.allowUniversalAccessFromFileURLs = false
                    settings.allowFileAccessFromFileURLs = false
                    settings.domStorageEnabled = true
                    settings.cacheMode = WebSettings.LOAD_NO_CACHE
                    // Third-party cookies are accepted for this view through the shared
                    // CookieManager.
                    CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
                    settings.textZoom = 100
                }
            },
            update = {
                webview = it
                if (it.tag != url) {
                    // The tag remembers the last loaded URL, so recompositions with the same url
                    // do nothing. For example, if the tag is "a" and url is "b", the tag becomes
                    // "b" and "b" loads once.
                    it.tag = url
                    it.loadUrl(url)
                }
            },
        )
        // The icon is declared after AndroidView in the Box, so it is drawn on top of the page,
        // inset below the system bars.
        Icon(
            painter = painterResource(R.drawable.ic_back),
            contentDescription = "back navigation icon",
            modifier = Modifier
                .systemBarsPadding()
                .padding(MaterialTheme.spacing.contentSpacing)
                .composed {
                    // The remembered interaction source and null indication give clicks no ripple.
                    // A long press does nothing.
                    combinedClickable(
                        remember {
                            MutableInteractionSource()
                        },
                        indication = null,
                        enabled = true,
                        onClick = {
                            if (webview?.canGoBack() == true) {
                                webview?.goBack()
                            } else {
                                navigator.navigateUp()
                            }
                        },
                        onClickLabel = null,
                        role = null,
                        onLongClickLabel = null,
                        onLongClick = {},
                        onDoubleClick = null,
                    )
                },
            tint = MaterialTheme.colorScheme.onBackground
        )
    }

    // System back uses the same rule as the icon. After following one link from the start page,
    // the first back returns to the start page and the second leaves the screen.
    BackHandler(
        enabled = true,
        onBack = {
            if (webview?.canGoBack() == true) {
                webview?.goBack()
            } else {
                navigator.navigateUp()
            }
        }
    )
}
