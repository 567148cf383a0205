/*
 * Shows a web page for adding a card and reports the outcome to the launching activity as a result
 * code. onCreate reads three URLs from the intent extras and passes them to a Compose scaffold.
 * The scaffold's WebView loads the payment URL, and its client checks each navigation and each
 * finished page. It finishes with RESULT_OK when the URL contains the success URL and with
 * RESULT_CANCELED when it contains the fail URL. The back button also finishes with
 * RESULT_CANCELED.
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
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBackIos
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.zenrara.payment.R

class AddCardActivity : ComponentActivity() {
  /**
   * These are the extra keys a launcher must use when putting the three URLs into the intent; TAG
   * labels the log output.
   */
  companion object {
    const val PAYMENT_URL = "paymentUrl"
    const val SUCCESS_URL = "successUrl"
    const val FAIL_URL = "failUrl"
    const val TAG = "AddCardActivity"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Each value is null when the extra or the whole extras bundle is absent, and nulls are passed
    // on unchanged to the composables.
    val paymentUrl = intent.extras?.getString(PAYMENT_URL)
    val successUrl = intent.extras?.getString(SUCCESS_URL)
    val failUrl = intent.extras?.getString(FAIL_URL)

    Log.d(TAG, "paymentUrl: $paymentUrl")
    Log.d(TAG, "successUrl: $successUrl")
    Log.d(TAG, "failUrl: $failUrl")

    setContent {
      MainContent(this, paymentUrl, successUrl, failUrl)
    }
  }
}

/**
 * The top bar holds a back button that cancels and finishes, then a 30dp spacer and the title; the
 * body is the WebView built by AddCard.
 */
@Composable
fun MainContent(activity: ComponentActivity, paymentUrl: String?, successUrl: String?, failUrl: String?) = Scaffold(topBar = {
  TopAppBar(
    elevation = 1.dp,
    backgroundColor = Color.White,
    contentPadding = WindowInsets.statusBars.asPaddingValues()
  ) {
    //back ic
    IconButton(
      modifier = androidx.compose.ui.Modifier
        .padding(start = 5.dp)
        .size(width = 30.dp, height = 40.dp), onClick = {
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
      }) {
      Icon(
        imageVector = Icons.Filled.ArrowBackIos,
        contentDescription = "Back",
        tint = Color.DarkGray
      )
    }
    //title
    Spacer(Modifier.width(30.dp))
    // weight(1F) lets the title take whatever width the button and spacer leave in the bar.
    Text(
      text = stringResource(R.string.add_card_title),
      fontSize = 20.sp,
      fontWeight = FontWeight.Bold,
      style = TextStyle(color = Color.Black),
      modifier = androidx.compose.ui.Modifier
        .padding(vertical = 0.dp, horizontal = 0.dp)
        .weight(1F)
    )
  }
}, content = {
  AddCard(activity, paymentUrl, successUrl, failUrl)
})

/**
 * The WebView is built once in the factory, and the page is loaded in update, which Compose runs
 * after creation and again on recomposition; with a null paymentUrl nothing is loaded.
 */
@Composable
fun AddCard(activity: ComponentActivity, paymentUrl: String?, successUrl: String?, failUrl: String?) {
  AndroidView(factory = { context ->
    val webView = WebView(context)
    webView.layoutParams = ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
    )

    webView.settings.javaScriptEnabled = true
    webView.settings.mediaPlaybackRequiresUserGesture = false
    webView.settings.allowUniversalAccessFromFileURLs = false
    webView.settings.domStorageEnabled = true
    webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE

    CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)

    webView.settings.textZoom = 100
    webView.webViewClient = object : WebViewClient() {
      // This catches outcomes on pages that finish loading without passing through
      // shouldOverrideUrlLoading, such as the first page opened with loadUrl.
      override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        when {
          url?.contains(successUrl.toString(), true) == true -> {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
          }

          url?.contains(failUrl.toString(), true) == true -> {
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
          }

          else -> {}
        }
      }

      // Returning true stops the navigation, since the activity is finishing anyway; any other URL
      // goes to the superclass, so the WebView loads it itself.
      override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        Log.d(AddCardActivity.TAG, "loadUrl: ${request.url}")
        val url = request.url?.toString()
        return when {
          url?.contains(successUrl.toString(), true) == true -> {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
            true
          }

          url?.contains(failUrl.toString(), true) == true -> {
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
            true
          }

          else -> {
            super.shouldOverrideUrlLoading(view, request)
          }
        }
      }
    }
    webView
  }, update = { webView ->
    if (paymentUrl != null) {
      webView.loadUrl(paymentUrl)
    }
  })
}
