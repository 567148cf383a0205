/*
 * Connects a WebView page and the native SDK in both directions. Native code calls the companion's
 * sendMessage or requestWebMessage. These set process-wide static LiveData, and every bridge
 * instance observing them turns each value into a JavaScript call on its own WebView. The page
 * calls onReceiveIxmerioShortsEvent on the WebView's JavaScript thread, and the event is posted to
 * the main thread. receivedShortsObserver then parses it and dispatches it by name to auth
 * updates, player commands, navigation or per-instance LiveData the host watches. Nothing flows
 * until observe or observeForever is called, and removeObserver is the counterpart of
 * observeForever.
 */
package cloud.ixmerio.sdk.shorts

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import cloud.ixmerio.sdk.common.IxmeRioCommon
import cloud.ixmerio.sdk.common.extension.errorIxmeRioLog
import cloud.ixmerio.sdk.common.extension.getPackageInfo
import cloud.ixmerio.sdk.common.extension.observeForStatic
import cloud.ixmerio.sdk.common.utils.IxmeRioSingleLiveData
import cloud.ixmerio.sdk.common.utils.IxmeRioStaticLiveData
import cloud.ixmerio.sdk.network.IxmeRioNetwork
import cloud.ixmerio.sdk.network.response.IxmeRioShortformProductData
import cloud.ixmerio.sdk.shorts.extension.toMap
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

// Static live data gets its own observation; otherwise null values are skipped.
private fun <T> LiveData<T>.observeForBridge(owner: LifecycleOwner, observer: Observer<in T>) {
    if (this is IxmeRioStaticLiveData) {
        (this as MutableLiveData<T>).observeForStatic(owner) { observer.onChanged(it) }
    } else {
        this.observe(owner) { it?.run { observer.onChanged(it) } }
    }
}

/**
 * The name is wrapped in single quotes, but the payload is spliced in as a raw JavaScript
 * expression, so it must already be valid JSON text, such as toJson output. The optional chaining
 * turns the call into a no-op when the page has not defined the manager. The result callback is
 * ignored.
 */
private fun WebView.sendMessage(message: String, payload: String) {
    evaluateJavascript("window.cloud?.ixmerio?.ExternalMessageManager?.send('$message', $payload)") {}
}


internal class IxmeRioShortformBridgeInterface(private val webView: WebView, private val ixmeRioShortformWebView: IxmeRioShortformWebView?) {
    companion object {
        /**
         * Shared by every bridge in the process: a value set here reaches all bridges currently
         * observing, and each forwards it to its own WebView. Each pair holds a message name and
         * its JSON payload.
         */
        private val sendingShortsData = IxmeRioStaticLiveData<Pair<String, String>>()
        /**
         * Holds only a message name; each observing bridge answers with a payload built from its
         * WebView's current URL.
         */
        private val requestWebShortsData = IxmeRioStaticLiveData<String>()
        private const val ACTION_CONTROL = "ACTION_CONTROL"
        private const val INTERNAL_MESSAGE = "INTERNAL_MESSAGE"

        /**
         * The payload is serialized right away, so the observer only splices in a string.
         * LiveData.setValue requires the main thread, so callers must be on it.
         */
        internal fun sendMessage(message: IxmeRioShortformCustomerSendingMessage, data: IxmeRioShortformBaseMessage) {
            sendingShortsData.value = message.name to data.toJson()
        }

        /**
         * Asks every observing page for a preview, using the message name alone.
         */
        internal fun requestWebMessage(message: IxmeRioShortformCustomerSendingMessage) {
            requestWebShortsData.value = message.name
        }
    }

    /**
     * Raw pairs of event JSON and payload JSON from the page, written only on the main thread
     * through setSafety.
     */
    private val receivedShortsData = IxmeRioSingleLiveData<Pair<String, String?>>()
    /**
     * Parsed page events are published here per bridge instance, and the host observes them.
     */
    val clientInitializedLiveData = IxmeRioSingleLiveData<IxmeRioShortformInitializedData?>()
    val shortsInitializedLiveData = IxmeRioSingleLiveData<IxmeRioShortformMetaData?>()
    val shortsRemovedLiveData = IxmeRioSingleLiveData<IxmeRioShortformMetaData?>()
    val shortsPauseLiveData = IxmeRioSingleLiveData<IxmeRioShortformReceiveSetVideoPause?>()
    val shortsMuteLiveData = IxmeRioSingleLiveData<IxmeRioShortformReceiveSetVideoMute?>()
    val shortsSeekToLiveData = IxmeRioSingleLiveData<IxmeRioShortformReceiveSetVideoSeekTime?>()
    val enableSwipeDownLiveData = IxmeRioSingleLiveData<Boolean?>()
    val showCommentInputLiveData = IxmeRioSingleLiveData<Boolean?>()
    val writeCommentLiveData = IxmeRioSingleLiveData<Boolean?>()
    val focusCommentInputLiveData = IxmeRioSingleLiveData<Boolean?>()
    /**
     * productData, bannerData, shareData, shareUrl and onEvent are set only while they have
     * observers, so an event that arrives with no observer is dropped rather than held.
     */
    val productDataLiveData =
        IxmeRioSingleLiveData<Pair<IxmeRioShortformIdentifier?, IxmeRioShortformProductData?>>()
    val bannerDataLiveData =
        IxmeRioSingleLiveData<Pair<IxmeRioShortformIdentifier?, String?>>()
    val onEventLiveData = IxmeRioSingleLiveData<IxmeRioShortformOnEventData?>()
    /**
     * The Context in these pairs is the activity that hosts the WebView.
     */
    val shareDataLiveData = IxmeRioSingleLiveData<Pair<Context?, IxmeRioShortformShareData?>?>()
    val shareUrlLiveData = IxmeRioSingleLiveData<Pair<Context?, String?>?>()

    private val sendingShortsObserver = Observer<Pair<String, String>> { event ->
        event?.let {
            webView.sendMessage(it.first, it.second)
        }
    }

    /**
     * webView.url can be null before any page has loaded, and the request is still sent.
     */
    private val requestWebShortsObserver = Observer<String?> { event ->
        event?.let {
            webView.sendMessage(it, IxmeRioShortformMessageRequestShortformPreview(webView.url).toJson())
        }
    }

    /**
     * Events are dropped when the WebView's context is not an Activity, because several branches
     * need the activity to finish, share or open screens.
     */
    private val receivedShortsObserver = Observer<Pair<String, String?>> { event ->
        event?.let { pair ->
            val activity = webView.context as? Activity ?: return@Observer
            // Malformed event JSON is logged and the event is discarded.
            val json = try { JSONObject(pair.first) } catch (e: Exception) { errorIxmeRioLog(e); return@Observer }
            val name = json.getString("name")
            // Only INTERNAL_MESSAGE events stay inside the SDK. Every other event also goes to
            // onEventLiveData before the switch below, so a named event such as SET_VIDEO_PAUSE
            // can reach both the host and its branch.
            if (json.getJSONObject("metadata")["type"] != INTERNAL_MESSAGE) {
                onEventLiveData.run {
                    if (hasObservers()) value =
                        IxmeRioShortformOnEventData(
                            activity,
                            ixmeRioShortformWebView,
                            name,
                            @Suppress("UNCHECKED_CAST") (pair.second.toMap().filterValues { it != null } as Map<String, Any>)
                        )
                }
            }

            // Most branches decode pair.second with Gson into a typed object. A null payload
            // returns early, and a parse failure becomes null, so that branch does nothing.
            when (name) {
                "ON_SHORTFORM_CLIENT_INITIALIZED" -> {
                    val data = try {
                        GsonBuilder().serializeNulls().create().fromJson<IxmeRioShortformInitializedData?>(pair.second ?: return@Observer, object : TypeToken<IxmeRioShortformInitializedData?>() {}.type)
                    } catch (e: Exception) {
                        null
                    }
                    data?.let { initializedData ->
                        clientInitializedLiveData.run { value = initializedData }
                        // The SDK's own access key wins, and the page's key is used only when the
                        // SDK has none. If IxmeRioCommon.auth is null it stays null, and no config
                        // fetch is started.
                        IxmeRioCommon.auth = IxmeRioCommon.auth?.run {
                            val newAccessKey = accessKey ?: initializedData.accessKey
                            if(!newAccessKey.isNullOrEmpty()) {
                                // Fire-and-forget on the IO dispatcher, tied to no lifecycle;
                                // runCatching swallows any failure.
                                CoroutineScope(Dispatchers.IO).launch {
                                    runCatching {
                                        IxmeRioNetwork.getSafeShortsConfig()
                                    }
                                }
                            }
                            copy(
                                accessKey = newAccessKey
                            )
                        }
                        // Without an SDK auth token, the web's credentials are merged below;
                        // otherwise the SDK's auth is pushed to the web.
                        val authToken = IxmeRioCommon.authToken()
                        val userJWT = initializedData.userJWT
                        // Example: the SDK has no token and the page sends userJWT "u1", so the
                        // let is left and the merge below sets auth.userJWT to "u1". If the SDK
                        // has a non-empty token, the page instead receives
                        // ON_CHANGED_USER_AUTH_SDK and nothing is merged.
                        if (authToken.isNullOrEmpty() && !userJWT.isNullOrEmpty()) {
                            return@let
                        } else {
                            sendMessage(
                                IxmeRioShortformCustomerSendingMessage.ON_CHANGED_USER_AUTH_SDK,
                                IxmeRioShortformMessageOnChangedUserAuthSdk(
                                    IxmeRioCommon.authToken(),
                                    IxmeRioCommon.guestUid(),
                                    IxmeRioCommon.utmSource(),
                                    IxmeRioCommon.utmMedium(),
                                    IxmeRioCommon.utmCampaign(),
                                    IxmeRioCommon.utmContent()
                                )
                            )
                            // Returning here skips the merge, so the SDK's values stay as they
                            // are.
                            return@Observer
                        }
                    }

                    // Reached only after return@let, or when decoding failed and the null case
                    // exits.
                    data ?: return@Observer
                    // SDK values take precedence, and the page only fills nulls. Example:
                    // auth.guestUid null and data.guestUid "g1" gives "g1", while an existing "g0"
                    // is kept. An empty string counts as set here, because only null is tested.
                    IxmeRioCommon.auth = IxmeRioCommon.auth?.run {
                        copy(userJWT = userJWT ?: data.userJWT)
                    }?.run {
                        copy(guestUid = guestUid ?: data.guestUid)
                    }?.run {
                        copy(utmSource = utmSource ?: data.utmSource)
                    }?.run {
                        copy(utmMedium = utmMedium ?: data.utmMedium)
                    }?.run {
                        copy(utmCampaign = utmCampaign ?: data.utmCampaign)
                    }?.run {
                        copy(utmContent = utmContent ?: data.utmContent)
                    }
                }

                "ON_CHANGED_USER_AUTH_WEB" -> {
                    // The opposite precedence to initialization: any non-empty value from the page
                    // replaces the SDK's, while null or empty leaves it unchanged. Example: the
                    // page sends guestUid "" and utmSource "ad", so only utmSource changes. A null
                    // auth stays null.
                    val userAuth = try {
                        GsonBuilder().serializeNulls().create().fromJson<IxmeRioShortformMessageOnChangedUserAuthSdk?>(pair.second ?: return@Observer,
                            object : TypeToken<IxmeRioShortformMessageOnChangedUserAuthSdk>() {}.type
                        )
                    } catch (e: Exception) {
                        null
                    } ?: return@Observer
                    IxmeRioCommon.auth = IxmeRioCommon.auth?.run {
                        if(!userAuth.userJWT.isNullOrEmpty()) copy(userJWT = userAuth.userJWT) else this
                    }?.run {
                        if(!userAuth.guestUid.isNullOrEmpty()) copy(guestUid = userAuth.guestUid) else this
                    }?.run {
                        if(!userAuth.utmSource.isNullOrEmpty()) copy(utmSource = userAuth.utmSource) else this
                    }?.run {
                        if(!userAuth.utmMedium.isNullOrEmpty()) copy(utmMedium = userAuth.utmMedium) else this
                    }?.run {
                        if(!userAuth.utmCampaign.isNullOrEmpty()) copy(utmCampaign = userAuth.utmCampaign) else this
                    }?.run {
                        if(!userAuth.utmContent.isNullOrEmpty()) copy(utmContent = userAuth.utmContent) else this
                    }
                }

                "REQUEST_CLIENT_VERSION" -> {
                    // Replies with the host app's versionName, which is null when package info is
                    // unavailable, and the SDK version string.
                    webView.sendMessage(IxmeRioShortformPlayerSendingMessage.SEND_CLIENT_VERSION.name, IxmeRioShortformMessageSendClientVersion(activity.getPackageInfo()?.versionName, "1.6.2").toJson())
                }

                "ON_SHORTFORM_DETAIL_INITIALIZED" -> {
                    val data = try {
                        GsonBuilder().serializeNulls().create().fromJson<IxmeRioShortformMetaData?>(pair.second ?: return@Observer, object : TypeToken<IxmeRioShortformMetaData?>() {}.type)
                    } catch (e: Exception) {
                        null
                    }
                    data?.let {
                        // The detail-initialized and detail-removed events are forwarded whether
                        // or not anyone observes them.
                        shortsInitializedLiveData.run { value = it }
                    }
                }

                "ON_SHORTFORM_DETAIL_REMOVED" -> {
                    val data = try {
                        GsonBuilder().serializeNulls().create().fromJson<IxmeRioShortformMetaData?>(pair.second ?: return@Observer, object : TypeToken<IxmeRioShortformMetaData?>() {}.type)
                    } catch (e: Exception) {
                        null
                    }
                    data?.let {
                        shortsRemovedLiveData.run { value = it }
                    }
                }

                "SET_VIDEO_PAUSE" -> {
                    val data = try {
                        GsonBuilder().serializeNulls().create().fromJson<IxmeRioShortformReceiveSetVideoPause?>(pair.second ?: return@Observer, object : TypeToken<IxmeRioShortformReceiveSetVideoPause?>() {}.type)
                    } catch (e: Exception) {
                        null
                    }

                    data?.let {
                        // Pause, mute and seek requests are published as decoded objects for the
                        // host's player to apply.
                        shortsPauseLiveData.run { value = it }
                    }
                }

                "SET_VIDEO_MUTE" -> {
                    val data = try {
                        GsonBuilder().serializeNulls().create().fromJson<IxmeRioShortformReceiveSetVideoMute?>(pair.second ?: return@Observer, object : TypeToken<IxmeRioShortformReceiveSetVideoMute?>() {}.type)
                    } catch (e: Exception) {
                        null
                    }

                    data?.let {
                        shortsMuteLiveData.run { value = it }
                    }
                }

                "SET_VIDEO_SEEK_TIME" -> {
                    val data = try {
                        GsonBuilder().serializeNulls().create().fromJson<IxmeRioShortformReceiveSetVideoSeekTime?>(pair.second ?: return@Observer, object : TypeToken<IxmeRioShortformReceiveSetVideoSeekTime?>() {}.type)
                    } catch (e: Exception) {
                        null
                    }

                    data?.let {
                        shortsSeekToLiveData.run { value = it }
                    }
                }

                "CLOSE" -> {
                    // Both CLOSE and CLOSE_SHORTFORM_DETAIL finish the hosting activity.
                    activity.finish()
                }

                "ENABLE_SWIPE_DOWN" -> {
                    // The ENABLE and DISABLE events share one LiveData, carrying true or false.
                    enableSwipeDownLiveData.run { value = true }
                }

                "DISABLE_SWIPE_DOWN" -> {
                    enableSwipeDownLiveData.run { value = false }
                }

                "ON_CLICK_PRODUCT_ITEM" -> {
                    val data = try {
                        GsonBuilder().serializeNulls().create().fromJson<IxmeRioShortformProductWrappingData?>(pair.second ?: return@Observer, object : TypeToken<IxmeRioShortformProductWrappingData?>() {}.type)
                    } catch (e: Exception) {
                        null
                    }

                    // Either element of the pair may be null when the payload omits it.
                    data?.let { wrappingData ->
                        productDataLiveData.run { if (hasObservers()) value = wrappingData.shorts to wrappingData.product }
                    }
                }

                "ON_CLICK_PRODUCT_BANNER" -> {
                    val data = try {
                        GsonBuilder().serializeNulls().create().fromJson<IxmeRioShortformBannerWrappingData?>(pair.second ?: return@Observer, object : TypeToken<IxmeRioShortformBannerWrappingData?>() {}.type)
                    } catch (e: Exception) {
                        null
                    }

                    // Needs an observer and a non-blank scheme; otherwise the click is dropped.
                    data?.let { wrappingData ->
                        bannerDataLiveData.run { if (hasObservers() && !wrappingData.scheme.isNullOrBlank()) value = wrappingData.shorts to wrappingData.scheme }
                    }
                }

                "SHOW_SHORTFORM_PREVIEW" -> {
                    val data = try {
                        GsonBuilder().serializeNulls().create().fromJson<IxmeRioShortformRelatedDataList?>(pair.second ?: return@Observer, object : TypeToken<IxmeRioShortformRelatedDataList?>() {}.type)
                    } catch (e: Exception) {
                        null
                    }

                    data?.let { relatedData ->
                        val accessKey = IxmeRioCommon.accessKey() ?: return@let
                        IxmeRioShortform.showPreview(
                            IxmeRioShortformPreviewInternalData(activity, accessKey, relatedData.shortsList).apply {
                                this.relatedData = relatedData.relatedQuery
                                // The referrer comes from the related query, so it is null when
                                // the query is absent.
                                this.referrer = relatedData.relatedQuery?.referrer
                            }
                        )
                    }
                }

                "HIDE_SHORTFORM_PREVIEW" -> {
                    // Hides the preview popup.
                    IxmeRioShortformPreview.hidePopup()
                }

                "CLOSE_SHORTFORM_DETAIL" -> {
                    activity.finish()
                }

                "ON_CLICK_SHARE_BUTTON" -> {
                    val data = try {
                        GsonBuilder().serializeNulls().create().fromJson<IxmeRioShortformShareWrappingData?>(pair.second ?: return@Observer, object : TypeToken<IxmeRioShortformShareWrappingData?>() {}.type)
                    } catch (e: Exception) {
                        null
                    }

                    data?.let { wrappingData ->
                        val shorts = wrappingData.shorts
                        // Only the first card supplies the share thumbnail.
                        val card = shorts?.cards?.firstOrNull()
                        shareDataLiveData.run {
                            if (hasObservers()) value =
                                activity to IxmeRioShortformShareData(
                                    shorts?.shortsId,
                                    shorts?.srn,
                                    shorts?.shortsDetail?.title,
                                    shorts?.shortsDetail?.description,
                                    when {
                                        // A normal card gives its poster and a YouTube card gives
                                        // externalVideoThumbnail. Any other card, or no cards at
                                        // all, gives a null thumbnail.
                                        card?.isNormal() == true -> card.toNormal()?.getPoster()
                                        card?.isYoutube() == true -> card.toYoutube()?.externalVideoThumbnail
                                        else -> null
                                    }
                                )
                        }

                        shareUrlLiveData.run {
                            if (hasObservers()) {
                                // A missing URL ends handling here, after the share data has
                                // already been emitted.
                                val shareUrl = wrappingData.url ?: return@Observer
                                value = activity to shareUrl
                            }
                        }
                    }
                }

                "ON_COMPLETE_SENDING_SHORTFORM_COMMENT" -> {

                }

                "SHOW_COMMENT_NATIVE_INPUT" -> {

                }

                "ON_FOCUS_COMMENT_INPUT" -> {

                }

                "PLAY_SHORTFORM_DETAIL" -> {
                    val data = try {
                        GsonBuilder().serializeNulls().create().fromJson<IxmeRioShortformMetaDataList?>(pair.second ?: return@Observer, object : TypeToken<IxmeRioShortformMetaDataList?>() {}.type)
                    } catch (e: Exception) {
                        null
                    }
                    data?.let { metaDataList ->
                        // Each shorts item is re-serialized into a plain map for the collection
                        val collection =
                            metaDataList.shortsCollection?.copy(
                                shortsList = metaDataList.shortsList
                            )
                        // Opens the player with a new session id for each request and
                        // IxmeRioShortform's shared handler.
                        IxmeRioShortform.play(
                            activity,
                            IxmeRioShortformLandingData(
                                collection,
                                metaDataList.shorts,
                                metaDataList.collectionQuery?.shortsCollectionId,
                                metaDataList.collectionQuery?.tags,
                                metaDataList.collectionQuery?.tagSearchOperator,
                                metaDataList.collectionQuery?.brands,
                                metaDataList.collectionQuery?.skus,
                                ixmerioSessionId = IxmeRioCommon.makeIxmerioSeesionId()
                            ),
                            IxmeRioShortform.handler,
                            false
                        )
                    }
                }

                else -> {

                }
            }
        }
    }

    /**
     * The WebView calls this on its JavaScript bridge thread, not the main thread, which is why
     * the value is posted through setSafety.
     */
    @JavascriptInterface
    fun onReceiveIxmerioShortsEvent(ixmerioEvent: String, payload: String?) {
        receivedShortsData.setSafety(ixmerioEvent to payload)
    }

    /**
     * Posts the value to the main looper, which LiveData.setValue requires. Each post goes onto
     * the same looper queue, so events keep their arrival order.
     */
    private fun <T> MutableLiveData<T>.setSafety(data: T) {
        Handler(Looper.getMainLooper()).post {
            value = data
        }
    }

    /**
     * Activities that are not ComponentActivity observe nothing. Lifecycle-bound observers are
     * removed by LiveData when the activity is destroyed.
     */
    fun observe(activity: Activity) {
        if (activity !is ComponentActivity) return
        sendingShortsData.observeForBridge(activity, sendingShortsObserver)
        requestWebShortsData.observeForBridge(activity, requestWebShortsObserver)
        receivedShortsData.observeForBridge(activity, receivedShortsObserver)
    }

    /**
     * Observers registered here have no owner and stay until removeObserver is called.
     */
    fun observeForever() {
        sendingShortsData.observeForever(sendingShortsObserver)
        requestWebShortsData.observeForever(requestWebShortsObserver)
        receivedShortsData.observeForever(receivedShortsObserver)
    }

    fun removeObserver() {
        sendingShortsData.removeObserver(sendingShortsObserver)
        requestWebShortsData.removeObserver(requestWebShortsObserver)
        receivedShortsData.removeObserver(receivedShortsObserver)
    }
}
