/*
 * Shows a full-screen WebView for a URL with an overlaid back icon. The icon and system back
 * follow one rule: step back through the page's own history while any exists, otherwise leave
 * through the navigator. The AndroidView factory builds the WebView once with its settings and a
 * client that sends phone and WhatsApp links to external apps. The update block reloads only when
 * the url changes and captures the view reference the back actions need.
 */
package com.zenrara.core.ui.common.components.webview

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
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
import com.zenrara.core.ui.UiNavigator

@SuppressLint("SetJavaScriptEnabled")
@Composable
fun WebView(
    navigator: UiNavigator,
    url: String
) {
    // Stays null until the update block first runs. A back press before then falls through to
    // navigator.navigateBack.
    var webview: WebView? = null

    Box(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
    ) {
        AndroidView(
            factory = {
                WebView(it).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // JavaScript and DOM storage are enabled, media may start without a user
                    // gesture, and file URLs get no universal access. The cache is bypassed so
                    // loads come from the network, and textZoom 100 keeps text at its own size
                    // regardless of system font scale.
                    settings.javaScriptEnabled = true
                    settings.mediaPlaybackRequiresUserGesture = false
                    settings.allowUniversalAccessFromFileURLs = false
                    settings.domStorageEnabled = true
                    settings.cacheMode = WebSettings.LOAD_NO_CACHE
                    // Third-party cookies are accepted only for this WebView, which is passed as
                    // the call's target.
                    CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
                    settings.textZoom = 100

                    webViewClient = object : WebViewClient() {
                        override fun onPageFinished(view: WebView?, url: String?) {
                            super.onPageFinished(view, url)
                        }
                        // Phone and WhatsApp links are handed to an external app
                        @TargetApi(Build.VERSION_CODES.N)
                        override fun shouldOverrideUrlLoading(
                            view: WebView,
                            request: WebResourceRequest
                        ): Boolean {
                            // Other schemes return the base client's answer, false, so the WebView
                            // loads them itself. tel: and whatsapp: URLs become ACTION_VIEW
                            // intents and return true, so the WebView never navigates to them.
                            return if (!request.url.toString().startsWith("tel:") &&
                                !request.url.toString().startsWith("whatsapp:")
                            ) {
                                super.shouldOverrideUrlLoading(view, request)
                            } else {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse(request.url.toString())
                                try {
                                    context.startActivity(intent)
                                } catch (e: ActivityNotFoundException) {
                                    // No installed app handles this URI; the link is ignored.
                                }
                                true
                            }
                        }
                    }
                }
            },
            update = {
                webview = it
                if (it.tag != url) {
                    // The tag remembers the last loaded URL, so updates with the same url skip
                    // loadUrl. On the first update the tag is null, so the page loads.
                    it.tag = url
                    it.loadUrl(url)
                }
            }
        )
        Icon(
            painter = painterResource(R.drawable.ic_back),
            contentDescription = "back navigation icon",
            modifier = Modifier
                .systemBarsPadding()
                .padding(MaterialTheme.spacing.contentSpacing)
                .composed {
                    // A press draws no indication and a long click does nothing. A tap applies the
                    // same back rule as the system back handler.
                    combinedClickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onLongClick = {},
                        onClick = {
                            if (webview?.canGoBack() == true)
                                webview?.goBack()
                            else navigator.navigateBack()
                        }
                    )
                },
            tint = MaterialTheme.colorScheme.onBackground
        )
    }
    // Intercepts system back while this composable is shown, so back walks the page history before
    // leaving the screen.
    BackHandler {
        if (webview?.canGoBack() == true)
            webview?.goBack()
        else navigator.navigateBack()
    }
}
