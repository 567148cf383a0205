/*
 * Shows a web payment page inside a Compose screen and returns its outcome to the calling activity
 * as a result code. The activity reads three URLs from its intent extras and passes them with
 * itself through MainPaymentContent to Payment. Payment's WebView loads the payment URL and
 * watches each navigation and finished page: a URL containing the success text sets RESULT_OK, one
 * containing the fail text sets RESULT_CANCELED, and either finishes the activity. The back button
 * in the top bar also cancels.
 */
package com.zenrara.payment.presentation

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.zenrara.payment.R

class PaymentActivity : ComponentActivity() {

    /**
     * Extra keys the launching code must use when putting the three URLs into the intent.
     */
    companion object {
        const val TAG = "PaymentActivity"
        const val PAYMENT_URL = "paymentUrl"
        const val SUCCESS_URL = "successUrl"
        const val FAIL_URL = "failUrl"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each value is null when its extra or the whole extras bundle is missing, and is passed
        // on unchecked.
        val paymentUrl = intent.extras?.getString(PAYMENT_URL)
        val successUrl = intent.extras?.getString(SUCCESS_URL)
        val failUrl = intent.extras?.getString(FAIL_URL)

        Log.d(TAG, "paymentUrl: $paymentUrl")
        Log.d(TAG, "successUrl: $successUrl")
        Log.d(TAG, "failUrl: $failUrl")

        // The activity itself is handed down so the composables can set its result and finish it.
        setContent {
            MainPaymentContent(this, paymentUrl, successUrl, failUrl)
        }
    }
}

@Composable
fun MainPaymentContent(activity: ComponentActivity, paymentUrl: String?, successUrl: String?, failUrl: String?) {
    Scaffold(topBar = {
        TopAppBar(
            backgroundColor = Color.White,
            elevation = 1.dp
        ) {
            // Cancels with the same RESULT_CANCELED code as the fail URL, so the caller gets the
            // same result code for a back press as for a failed payment.
            IconButton(
                modifier = Modifier
                    .padding(start = 5.dp)
                    .size(width = 30.dp, height = 40.dp),
                onClick = {
                    activity.setResult(Activity.RESULT_CANCELED)
                    activity.finish()
                }
            ) {
                androidx.compose.material.Icon(
                    painter = painterResource(R.drawable.ic_arrow_back),
                    contentDescription = "ArrowBack",
                )
            }
            Spacer(Modifier.width(30.dp))
            // weight(1f) lets the title take whatever row width is left after the icon and the
            // 30dp spacer.
            androidx.compose.material.Text(
                text = stringResource(id = R.string.payment_title),
                modifier = Modifier
                    .padding(horizontal = 0.dp, vertical = 0.dp)
                    .weight(1f),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                style = TextStyle(Color.Black)
            )
        }
    }) {
        Payment(activity, paymentUrl, successUrl, failUrl)
    }
}

@Composable
fun Payment(activity: ComponentActivity, paymentUrl: String?, successUrl: String?, failUrl: String?) {
    // factory builds the WebView once; update then applies paymentUrl to it.
    AndroidView(
        factory = {
            WebView(it).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                settings.javaScriptEnabled = true
                settings.mediaPlaybackRequiresUserGesture = false
                settings.allowUniversalAccessFromFileURLs = false

                settings.domStorageEnabled = true
                // With caching off, every page load is fetched again instead of being served from
                // the WebView cache.
                settings.cacheMode = WebSettings.LOAD_NO_CACHE
                CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
                // Fixed at 100 so page text keeps its own size whatever the system font scale is.
                settings.textZoom = 100

                // Finishes the activity once the payment page reaches the success or fail URL
                webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        if (url?.contains(successUrl.toString(), true) == true) {
                            activity.setResult(Activity.RESULT_OK)
                            activity.finish()
                        } else if (url?.contains(failUrl.toString(), true) == true) {
                            activity.setResult(Activity.RESULT_CANCELED)
                            activity.finish()
                        }
                    }

                    // Returning true stops the WebView from loading the success or fail page at
                    // all; any other URL gets the default handling.
                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                        Log.d(PaymentActivity.TAG, "loadUrl: ${request.url}")

                        request.url?.let {
                            if (it.toString().contains(successUrl.toString(), true)) {
                                activity.setResult(Activity.RESULT_OK)
                                activity.finish()
                                return true
                            }
                            if (it.toString().contains(failUrl.toString(), true)) {
                                activity.setResult(Activity.RESULT_CANCELED)
                                activity.finish()
                                return true
                            }
                        }

                        return super.shouldOverrideUrlLoading(view, request)
                    }
                }
            }
        },
        update = { webView ->
            paymentUrl?.let {
                // A null paymentUrl loads nothing and leaves the WebView blank. A page loaded here
                // through loadUrl does not pass through shouldOverrideUrlLoading, so only
                // onPageFinished can catch it.
                webView.loadUrl(it)
            }
        }
    )
}
