package cloud.ixmerio.sdk

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Context.ACTIVITY_SERVICE
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cloud.ixmerio.sdk.common.IxmeRioBasePreview
import cloud.ixmerio.sdk.common.IxmeRioCommon
import cloud.ixmerio.sdk.common.IxmeRioCommonError
import cloud.ixmerio.sdk.common.IxmeRioCommonUser
import cloud.ixmerio.sdk.common.IxmeRioPreviewPositionConfig
import cloud.ixmerio.sdk.common.IxmeRioResizeMode
import cloud.ixmerio.sdk.common.extension.debugIxmeRioLog
import cloud.ixmerio.sdk.common.extension.errorIxmeRioLog
import cloud.ixmerio.sdk.common.extension.isTablet
import cloud.ixmerio.sdk.common.utils.IxmeRioStaticLiveData

import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

class IxmeRio {

    enum class Status {
        None,
        PIP,
        Full
    }

    enum class PlayerLifecycle {
        CREATED,
        CLOSING,
        DESTROYED
    }

    enum class CouponPopupResultAlertType {
        ALERT,
        TOAST
    }

    enum class CouponPopupStatus {
        SHOW,
        HIDE,
        KEEP
    }

    enum class ActionType {
        PIP,
        KEEP,
        CLOSE
    }

    @Deprecated(message="Use `IxmeRioHandler.onError(context: Context, code: String, message: String)` instead.")
    enum class UiMessageType {
        NOT_SUPPORT_PIP,
    }

    interface Input {

        /**
         * Sets the access key.
         *
         * Use [IxmeRio.setAccessKey] instead.
         */
        @Deprecated("Use `IxmeRio.setAccessKey(accessKey: String)` instead.", ReplaceWith("IxmeRio.setAccessKey(accessKey: String)"))
        fun configure(accessKey: String)

        /**
         * Unmute the player.
         */
        fun unmute()

        /**
         * Mute the player.
         */
        fun mute()

        /**
         * Opens the player in full size when it is in PIP mode.
         */
        @Deprecated(
            message = "Use `IxmeRio.play(context: Context, data: IxmeRioPlayerData)` instead. IxmeRioPlayerData `keepWindowStateOnPlayExecuted` argument",
        )
        fun fullSize()

        /**
         * Adds a key-value query parameter to the player landing URL.
         * @param key Key for query parameters
         * @param value Value for query parameters
         */
        fun addParameter(key: String, value: String?)

        /**
         * Removes a key-value query parameter from the player landing URL.
         * @param key Key for query parameters to remove
         */
        fun removeParameter(key: String)

        /**
         * Set an external identifier for the current [IxmeRio] session, allowing you to track and associate a specific campaign or source with the session.
         * @param utmSource identifier for the source of the traffic
         */
        fun setUtmSource(utmSource: String?)

        /**
         * Set an external identifier for the current [IxmeRio] session, allowing you to track and associate a specific campaign or source with the session.
         * @param utmCampaign identifier for the specific campaign or promotion
         */
        fun setUtmCampaign(utmCampaign: String?)

        /**
         * Set an external identifier for the current [IxmeRio] session, allowing you to track and associate a specific campaign or source with the session.
         * @param utmMedium identifier for the medium of the marketing campaign (e.g., social, email, etc.)
         */
        fun setUtmMedium(utmMedium: String?)

        /**
         * Set an external identifier for the current [IxmeRio] session, allowing you to track and associate a specific campaign or source with the session.
         * @param utmContent identifier for the specific content or ad variant of the campaign
         */
        fun setUtmContent(utmContent: String?)

        /**
         * Sets the external ad identifier for the current [IxmeRio] session.
         * @param adId external ad identifier
         */
        @Deprecated("Use `IxmeRio.setUtmSource(utmSource: String?)` instead.")
        fun setAdId(adId: String?)

        /**
         * Plays the given [campaignKey].
         * @param campaignKey Campaign key
         */
        @Deprecated(
            "Use `IxmeRio.play(context: Context, data: IxmeRioPlayerData)` instead.",
        )
        fun play(campaignKey: String)

        /**
         * Plays the given [campaignKey].
         * @param campaignKey Campaign key
         * @param keepWindowStateOnPlayExecuted Keeps the current state when entering the given [campaignKey] Full Mode.
         */
        @Deprecated(
            "Use `IxmeRio.play(context: Context, data: IxmeRioPlayerData)` instead.",
        )
        fun play(context: Context, campaignKey: String, keepWindowStateOnPlayExecuted: Boolean)

        /**
         * Plays the given [campaignKey].
         * @param campaignKey Campaign key
         */
        @Deprecated(
            "Use `IxmeRio.play(context: Context, data: IxmeRioPlayerData)` instead.",
        )
        fun play(context: Context, campaignKey: String)


        /**
         * Plays the given [IxmeRioPlayerData.campaignKey].
         * @param context Context
         * @param data Player data
         */
        fun play(context: Context, data: IxmeRioPlayerData)


        /**
         * Not used.
         */
        @Deprecated("Not used.")
        fun init(app: Application)

        /**
         * Closes the player.
         */
        fun close()

        /**
         * The URL for sharing after changing the share feature of the app.
         * @param shareSchemeUrl URL
         */
        fun setShareScheme(shareSchemeUrl: String?)


        /**
         * The user information that will be applied when a user enters the app.
         * @param user Refer to IxmeRioUser class
         */
        @Deprecated(
            "Use `IxmeRio.setUser(user: IxmeRioCommonUser?)` instead.",
            ReplaceWith("IxmeRio.setUser(user: IxmeRioCommonUser?)")
        )
        fun setUser(user: IxmeRioUser)

        /**
         * The user information that will be applied when a user enters the app.
         * @param user IxmeRioCommonUser
         */
        fun setUser(user: IxmeRioCommonUser?)

        /**
         * Removes user information that will be applied when a user enters the app.
         */
        fun resetUser()

        /**
         * The [showShareDialog] action of the app that will be handled when a specific link clicked.
         * @param intent Refer to Intent class
         */
        fun showShareDialog(intent: Intent)


        /**
         * The [showShareDialog] action of the app that will be handled when a specific link clicked.
         * @param url URL
         */
        fun showShareDialog(url: String)


        /**
         * Backgrounds the player, making it ready to use with picture-in-picture capabilities.
         */
        fun startPictureInPicture()


        /**
         * Brings the player back to full-screen mode.
         */
        fun stopPictureInPicture()

        /**
         * The screen displayed with given [isVisible] value.
         * @param isVisible [Boolean] true: The status bar is visible.
         * @param isVisible [Boolean] false:The status bar is hidden.
         */
        fun setVisibleStatusBar(isVisible: Boolean)

        /**
         * The player data to use in the preview popup UI.
         * @param data IxmeRioPreviewData instance
         */
        @Deprecated(
            "Use `IxmeRio.showPreviewPopup(activity: Activity, data: IxmeRioPreviewData)` instead.",
        )
        fun showPreviewPopup(data: IxmeRioPreviewData)


        /**
         * Display the preview popup UI.
         * @param activity Activity
         * @param data IxmeRioPreviewData instance
         */
        fun showPreviewPopup(activity: Activity, data: IxmeRioPreviewData)


        /**
         * Hide the preview popup UI.
         */
        fun hidePreviewPopup()

        /**
         * Show the preview popup UI.
         * @param activity Activity
         * @param accessKey String
         * @param campaignKey String
         * @param canTransition Boolean
         * @param canVibrated Boolean
         * @param useCloseButton Boolean
         * @param position IxmeRioPreviewPositionConfig
         */
        @Deprecated(
            "Use `IxmeRio.showPreviewPopup(activity: Activity, data: IxmeRioPreviewData)` instead.",
        )
        fun showPreviewPopup(
            activity: Activity,
            accessKey: String,
            campaignKey: String,
            canTransition: Boolean = true,
            canVibrated: Boolean = true,
            useCloseButton: Boolean = false,
            position: IxmeRioPreviewPositionConfig = IxmeRioPreviewPositionConfig.BOTTOM_RIGHT,
        )

        /**
         * Sets preview transition animation. Will work when launching player screen, on Android 10 and above.
         * @param activity Activity on which the Preview is displayed. Mandatory
         * @param view A [IxmeRioPreview] view, or a root view that contains it. Nothing is set when null.
         */
        fun setPreviewTransitionAnimation(activity: Activity, view: View?)

        /**
         * Sets the app version sent to the player.
         * @param appVersion application Version.
         */
        fun setAppVersion(appVersion: String)

        /**
         * Set custom auth token.
         * @param authToken auth token.
         */
        fun setAuthToken(authToken: String)

        /**
         * Set custom font for Chat view.
         * @param typeface Typeface instance to be applied.
         */
        fun setChatViewTypeface(typeface: Typeface?)

        /**
         * Set custom font for Chat view.
         * @param inputBoxTypeface Typeface instance to be applied to the input box.
         * @param sendButtonTypeface Typeface instance to be applied to the send button.
         */
        @Deprecated("Use `IxmeRioCommon.setTypeface(typeface: Typeface?)` instead.", ReplaceWith("IxmeRioCommon.setTypeface(typeface: Typeface?)"))
        fun setChatViewTypeface(inputBoxTypeface: Typeface?, sendButtonTypeface: Typeface?)

        /**
         * Sets the campaign key to play.
         * @param campaignKey
         */
        fun setCampaignKey(campaignKey: String)

        /**
         * Sets the access key.
         * @param accessKey
         */
        fun setAccessKey(accessKey: String)

        /**
         * Sets a custom landing endpoint. The default landing URL is used when null or empty.
         * @param endpoint Landing endpoint URL
         */
        fun setEndpoint(endpoint: String?)

        /**
         * Set the IxmeRioHandler.
         * @param handler The interface that receives callbacks for various events
         */
        fun setHandler(handler: IxmeRioHandler)

        /**
         * Set customizable UI message.
         * @param type Which UI message to replace
         * @param message The string value replaced
         * @see UiMessageType.NOT_SUPPORT_PIP
         */
        @Deprecated("Use `IxmeRioHandler.onError(context: Context, code: String, message: String)` instead.")
        fun setUiMessage(type: UiMessageType, message: String)

        /**
         * Set customizable UI message.
         * @param type Which UI message to replace
         * @param res The string res value replaced
         * @see UiMessageType.NOT_SUPPORT_PIP
         */
        @Deprecated("Use `IxmeRioHandler.onError(context: Context, code: String, message: String)` instead.")
        fun setUiMessage(type: UiMessageType, @StringRes res: Int)

        /**
         * Set a progress color value to indicate the loading status.
         * @param hexColor Hex color for the loading indicator.
         */
        @Deprecated("Use `IxmeRio.setLoadingAnimation(@DrawableRes drawableRes: Int)` instead.")
        fun setLoadingProgressColor(hexColor: String?)

        /**
         * Set a progress color value to indicate the loading status.
         * @param colorInt Color value
         */
        fun setLoadingProgressColor(@ColorInt colorInt: Int)

        /**
         * Set a animation image to indicate the loading status
         * @param drawableRes Drawable resource.
         */
        fun setLoadingAnimation(@DrawableRes drawableRes: Int)

        /**
         * Set mute the video when campaign start loading.
         * @param isMuted true to mute the video.
         */
        fun setMuteWhenPlayStart(isMuted: Boolean)

        fun showDialogFragment()

        fun hideDialogFragment()

        fun showDialogFragment(dialogFragment: DialogFragment?)

        fun closeDialogFragment()

        fun sendCommandMessage(command: String?, payload: Map<String, Any?>)

        @Deprecated(
            "Use `IxmeRioCommon.sendCommandMessage(command: String?, payload: Map<String, Any?>)` instead.",
        )
        @Throws(JSONException::class)
        fun sendCommandMessage(command: String?, payload: String?)

        fun setEnabledPictureInPictureMode(isEnabled: Boolean)

        @Deprecated("Not used.")
        fun setKeepAspectOnTabletPortrait(isKeep: Boolean)

        fun setAutoResumeVideoOnCallEnded(isAutoResume: Boolean)

        fun setKeepPlayVideoOnHeadphoneUnplugged(isKeep: Boolean, isMute: Boolean)

        fun setUsingLocalLanding(isUsed: Boolean)

        fun setAutoCloseWhenAppDestroyed(isAutoClosed: Boolean)

        fun setPIPRatio(pipRatio: IxmeRioPIPRatio)

        fun setPlayerScreenCaptureEnabled(isEnabled: Boolean)

        fun setEnterPipModeOnBackPressed(isEnterPipMode: Boolean)

        @Deprecated("Use `IxmeRio.setSystemBarColor(IxmeRioPlayerSystemBarColorData().apply { statusBarColor = Color.TRANSPARENT })` instead.")
        fun setStatusBarTransparent(isEnabled: Boolean)

        fun setActionTypeOnHandleNavigation(type: ActionType)

        fun setNextActionOnHandleNavigation(type: ActionType)

        fun sendEvent(context: Context, name: String, feature: IxmeRioLog.Feature, campaignKey: String?, parameter: Map<String, Any?>? = null)

        fun sendEvent(context: Context, name: String, feature: IxmeRioLog.Feature, parameter: Map<String, Any?>? = null)

        fun setSystemBarColor(data: IxmeRioPlayerSystemBarColorData)

        /**
         * view resizing related setup.
         * @param resizeMode IxmeRioResizeMode
         */
        fun setResizeMode(resizeMode: IxmeRioResizeMode)

        /**
         * audio focus handling related setup
         */
        fun setSoundFocusHandling(listener: OnAudioFocusListener?)

        /**
         * If mixing with other applications is not required. Set to false.
         */
        fun setMixWithOthers(isMixAudio: Boolean)
    }

    interface Output {
        /**
         * Returns the current player status.
         */
        fun getStatus(): Status

        /**
         * Get customizable UI message.
         * @param type Which UI message to replace
         * @see UiMessageType.NOT_SUPPORT_PIP
         */
        @Deprecated("Use `IxmeRioHandler.onError(context: Context, code: String, message: String)` instead.")
        fun getUiMessage(type: UiMessageType): String?

        fun getPlayerStatusLiveData(): LiveData<IxmeRioPlayerStatus>

        fun getPlayerFragmentManager(): FragmentManager?

        fun isSuccessCampaignJoin(): Boolean

        fun intentPlay(context: Context, data: IxmeRioPlayerData): Intent

        fun isRunningPlayer(context: Context?): Boolean

        fun isEnabledPictureInPictureMode(): Boolean

        @Deprecated("Not used.")
        fun isKeepAspectOnTabletPortrait(): Boolean

        fun isAutoResumeVideoOnCallEnded(): Boolean

        fun isKeepPlayVideoOnHeadphoneUnplugged(): Boolean

        fun isMuteVideoOnHeadphoneUnplugged(): Boolean

        fun isMuteWhenPlayStart(): Boolean

        fun isVisibleStatusBar(): Boolean

        fun isAutoCloseWhenAppDestroyed(): Boolean

        fun getPIPRatio(): IxmeRioPIPRatio

        fun isPlayerScreenCaptureEnabled(): Boolean

        fun isEnterPipModeOnBackPressed(): Boolean

        fun getActionTypeOnHandleNavigation(): ActionType

        fun getNextActionOnHandleNavigation(): ActionType

        fun getAuthToken(): String?

        fun getAppVersion(): String?

        fun getSDKVersion(): String

        /**
         * Whether the preview popup is displayed.
         */
        fun isShowingPreviewPopup(): Boolean

        /**
         * Returns true if mixing with other applications is required.
         */
        fun isMixWithOthers(): Boolean
    }

    companion object: Input, Output {
        const val TAG = "IxmeRio"
        const val ERROR_HANDLER_WAS_NOT_SET = "IxmeRio handler not set."
        private const val ERROR_NOT_INITIALIZED = "IxmeRio is not initialized."

        internal var status = Status.None
        private var pipRatio = IxmeRioPIPRatio.RATIO_9X16
        private var actionTypeOnHandleNavigation = ActionType.PIP
        private var isEnterPipModeOnBackPressed = false

        internal var isSuccessCampaignJoin = false
        private var isKeepAspectOnTabletPortrait = true
        private var usingLocalLanding = true
        private var isPlayerScreenCaptureEnabled = "product" != "storefront"
        private var isEnabledPictureInPictureMode = true

        private val _playerStatusLiveData = MutableLiveData(IxmeRioPlayerStatus(false, null))
        private var _shareSchemeUrl: String? = null
        internal val shareSchemeUrl: String?
            get() = _shareSchemeUrl
        private var isVisibleStatusBar = false
        private var isMuteWhenPlayStart = false
        private var isMixAudio: Boolean = true

        private var isAutoCloseWhenAppDestroyed = true
        internal var systemBarColorData = IxmeRioPlayerSystemBarColorData()

        /**
         * Shared between all launches. Entries persist until overwritten or removed, except
         * "_from" and "referrer", which are dropped after each URI build.
         */
        internal var queryParameters: MutableMap<String, String?> = HashMap()
        private const val APP_VERSION = "appVersion"


        private var isKeepPlayVideoOnHeadphoneUnplugged = false
        private var isMuteVideoOnHeadphoneUnplugged = false
        private var isAutoResumeVideoOnCallEnded = true

        internal var playerFragmentManager: FragmentManager? = null
        private var endpoint : String? = null
        private var notSupportPipMessage :String? = null
        /**
         * 0 means unset.
         */
        internal var progressColor: Int = 0
        internal var animationImageDrawable: Int = 0

        internal val closeLiveData = IxmeRioStaticLiveData<Boolean>()
        internal val sendCommandMessageLiveData = IxmeRioStaticLiveData<IxmeRioPlayerSendCommandMessage>()
        internal val setPIPModeLiveData = IxmeRioStaticLiveData<Boolean>()
        internal val setFullModeLiveData = IxmeRioStaticLiveData<Boolean>()
        internal val changeUserLiveData = IxmeRioStaticLiveData<IxmeRioPlayerChangeUser>()

        private var customerDialogFragment: DialogFragment? = null

        internal var onShareListener: OnShareListener? = null
        internal var onAudioMuteListener: OnAudioMuteListener? = null
        internal var onAudioFocusListener: OnAudioFocusListener? = null
        private var activityLifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null
        internal var activityOptionsCompatForPreviewTransitionAnimation: ActivityOptionsCompat? = null
        internal var transitionBitmap: Bitmap? = null
        internal var resizeMode: IxmeRioResizeMode = IxmeRioResizeMode.CENTER_CROP
        internal var handler: IxmeRioHandler? = null
        internal var onCustomDialogDismissListener: DialogInterface.OnDismissListener? = null


        @JvmStatic
        override fun intentPlay(context: Context, data: IxmeRioPlayerData) : Intent {
            // Builds the intent without starting it, but the map changes and the URI build's side
            // effects remain.
            queryParameters["ck"] = data.campaignKey
            data.referrer?.let { queryParameters["referrer"] = it.take(1024) }
            val ixmerioSessionId = IxmeRioCommon.makeIxmerioSeesionId()
            queryParameters["eSlSid"] = ixmerioSessionId
            return videoViewIntent(context, ixmerioSessionId)
        }

        @JvmStatic
        override fun play(context: Context, data: IxmeRioPlayerData) {
            play(context, data, IxmeRioCommon.makeIxmerioSeesionId())
        }

        internal fun play(context: Context, data: IxmeRioPlayerData, ixmerioSessionId: String) {
            // IxmeRioCommon holds the context. When it is null the SDK has not been initialized,
            // so nothing is launched or stored.
            if (getContext() == null) {
                Log.d(TAG, ERROR_NOT_INITIALIZED)
                return
            }
            // False when no campaign key is stored yet, so the first play always takes the
            // fresh-launch branch.
            var isSameCampaignKey = queryParameters["ck"]?.let { it == data.campaignKey } ?: false
            // Stored before the branch, so a URI refreshed for a running PIP player carries the
            // referrer too. It is cut to 1024 characters.
            data.referrer?.let { queryParameters["referrer"] = it.take(1024) }
            // Reuse applies only when the join succeeded, a player activity is on top of a task,
            // and the campaign key matches. Any other combination starts a new player activity.
            if (isSuccessCampaignJoin && isRunningPlayer(getContext()) && isSameCampaignKey) {
                // Keeps the PIP window. The running player gets a rebuilt URI through
                // changeUserLiveData, and no new activity or session id is created.
                if (data.keepWindowStateOnPlayExecuted && status == Status.PIP) {
                    // LiveData values must be set on the main thread. Posting lets this be called
                    // from any thread, but observers see the change only after this method has
                    // returned.
                    Handler(Looper.getMainLooper()).post {
                        changeUserLiveData.value =
                            IxmeRioPlayerChangeUser(url = buildIxmeRioUri().toString())
                    }
                    return
                } else {
                    // The keys match here, so this re-stores the same campaign key before
                    // relaunching.
                    queryParameters["ck"] = getCampaignKey()
                }
            } else {
                queryParameters["ck"] = data.campaignKey
            }
            // Every launch that reaches here records its own session id alongside the campaign
            // key.
            queryParameters["eSlSid"] = ixmerioSessionId

            startLivePlayerActivity(context, ixmerioSessionId)
        }

        @Deprecated("Use `IxmeRio.play(context: Context, data: IxmeRioPlayerData)` instead.")
        @JvmStatic
        override fun play(campaignKey: String) {
            // Launches from the stored context, with a new session id each call.
            queryParameters["ck"] = campaignKey
            val ixmerioSessionId = IxmeRioCommon.makeIxmerioSeesionId()
            queryParameters["eSlSid"] = ixmerioSessionId
            startLivePlayerActivity(getContext(), ixmerioSessionId)
        }

        @Deprecated("Use `IxmeRio.play(context: Context, data: IxmeRioPlayerData)` instead.")
        @JvmStatic
        override fun play(
            context: Context,
            campaignKey: String,
            keepWindowStateOnPlayExecuted: Boolean
        ) {
            if (getContext() == null) {
                Log.d(TAG, ERROR_NOT_INITIALIZED)
                return
            }
            var isSameCampaignKey = queryParameters["ck"] == campaignKey

            // All five conditions must hold to refresh in place. Otherwise this falls through to a
            // full relaunch through the two-argument play.
            if (isSuccessCampaignJoin && isRunningPlayer(getContext()) && isSameCampaignKey && keepWindowStateOnPlayExecuted && status == Status.PIP) {
                Handler(Looper.getMainLooper()).post {
                    changeUserLiveData.value =
                        IxmeRioPlayerChangeUser(url = buildIxmeRioUri().toString())
                }
            }
            else {
                val ixmerioSessionId = IxmeRioCommon.makeIxmerioSeesionId()
                queryParameters["eSlSid"] = ixmerioSessionId
                queryParameters["ck"] = campaignKey
                startLivePlayerActivity(context, ixmerioSessionId)
            }
        }

        @Deprecated("Use `IxmeRio.play(context: Context, data: IxmeRioPlayerData)` instead.")
        @JvmStatic
        override fun play(context: Context, campaignKey: String) {
            queryParameters["ck"] = campaignKey
            val ixmerioSessionId = IxmeRioCommon.makeIxmerioSeesionId()
            queryParameters["eSlSid"] = ixmerioSessionId
            startLivePlayerActivity(context, ixmerioSessionId)
        }

        @Deprecated("Use `IxmeRio.play(context: Context, data: IxmeRioPlayerData)` instead. IxmeRioPlayerData `keepWindowStateOnPlayExecuted` argument")
        @JvmStatic
        override fun fullSize() {
            // Relaunches only from PIP. In any other status this does nothing.
            if (status == Status.PIP) {
                startLivePlayerActivity(getContext(), IxmeRioCommon.makeIxmerioSeesionId())
            }
        }

        @JvmStatic
        override fun getPIPRatio(): IxmeRioPIPRatio {
            return pipRatio
        }

        @JvmStatic
        override fun setPIPRatio(pipRatio: IxmeRioPIPRatio) {
            this.pipRatio = pipRatio
        }

        @JvmStatic
        override fun getActionTypeOnHandleNavigation(): ActionType {
            return actionTypeOnHandleNavigation
        }

        @JvmStatic
        override fun setActionTypeOnHandleNavigation(type: ActionType) {
            this.actionTypeOnHandleNavigation = type
        }

        @JvmStatic
        override fun getNextActionOnHandleNavigation(): ActionType {
            // Shares its field with getActionTypeOnHandleNavigation. Both setters write the same
            // value.
            return actionTypeOnHandleNavigation
        }

        @JvmStatic
        override fun setNextActionOnHandleNavigation(type: ActionType) {
            this.actionTypeOnHandleNavigation = type
        }


        @Deprecated("Use `IxmeRio.setAccessKey(accessKey: String)` instead.", ReplaceWith("IxmeRio.setAccessKey(accessKey: String)"))
        @JvmStatic
        override fun configure(accessKey: String) {
            setAccessKey(accessKey)
        }

        @Deprecated("Not used.")
        @JvmStatic
        override fun init(app: Application) {
        }

        @JvmStatic
        override fun setCampaignKey(campaignKey: String) {
            queryParameters["ck"] = campaignKey

        }


        @JvmStatic
        override fun unmute() {
            onAudioMuteListener?.onUnmute()
        }

        @JvmStatic
        override fun mute() {
            onAudioMuteListener?.onMute()
        }

        @JvmStatic
        override fun addParameter(key: String, value: String?) {
            queryParameters[key] = value
        }

        @JvmStatic
        override fun removeParameter(key: String) {
            queryParameters.remove(key)
        }

        @JvmStatic
        override fun setUtmSource(utmSource: String?) {
            // Stored in both IxmeRioCommon and queryParameters, and null removes the query key.
            // buildIxmeRioUri re-adds it from IxmeRioCommon whenever that still holds a value.
            IxmeRioCommon.setUtmSource(utmSource)
            if (utmSource == null) {
                queryParameters.remove("utm_source")
            } else {
                queryParameters["utm_source"] = utmSource
            }
        }

        @JvmStatic
        override fun setUtmCampaign(utmCampaign: String?) {
            IxmeRioCommon.setUtmCampaign(utmCampaign)
            if (utmCampaign == null) {
                queryParameters.remove("utm_campaign")
            } else {
                queryParameters["utm_campaign"] = utmCampaign
            }
        }

        @JvmStatic
        override fun setUtmMedium(utmMedium: String?) {
            IxmeRioCommon.setUtmMedium(utmMedium)
            if (utmMedium == null) {
                queryParameters.remove("utm_medium")
            } else {
                queryParameters["utm_medium"] = utmMedium
            }
        }

        @JvmStatic
        override fun setUtmContent(utmContent: String?) {
            IxmeRioCommon.setUtmContent(utmContent)
            if (utmContent == null) {
                queryParameters.remove("utm_content")
            } else {
                queryParameters["utm_content"] = utmContent
            }
        }

        @Deprecated("Use `IxmeRio.setUtmSource(utmSource: String?)` instead.")
        @JvmStatic
        override fun setAdId(adId: String?) {
            if (adId == null) {
                queryParameters.remove("adId")
            } else {
                queryParameters["adId"] = adId
            }
        }

        @JvmStatic
        override fun setShareScheme(shareSchemeUrl: String?) {
            // A null value is stored as a null entry, not removed.
            queryParameters["shareUrl"] = shareSchemeUrl
            _shareSchemeUrl = shareSchemeUrl
        }

        @Deprecated("Use `IxmeRio.setUser(user: IxmeRioCommonUser?)` instead.", ReplaceWith("IxmeRio.setUser(user: IxmeRioCommonUser?)"))
        @JvmStatic
        override fun setUser(user: IxmeRioUser) {
            setUser(user.toCommonUser())
        }

        @JvmStatic
        override fun setUser(user: IxmeRioCommonUser?) {
            // Null only clears auth in IxmeRioCommon and returns, without calling setUser.
            if (user == null) {
                IxmeRioCommon.clearAuth()
                return
            }
            IxmeRioCommon.setUser(user)
            // The user is also registered against the access key, but only when one has already
            // been set.
            IxmeRioCommon.accessKey()?.let {
                IxmeRioCommon.setUser(it, user)
            }
        }

        @JvmStatic
        override fun resetUser() {
            // The typed null selects the IxmeRioCommonUser? overload, which clears auth.
            setUser(null as? IxmeRioCommonUser)
        }

        @JvmStatic
        override fun showShareDialog(intent: Intent) {
            val listener = onShareListener
            // With no share listener, the error is logged through context strings. Without a
            // context as well, the call returns silently.
            if (listener == null) {
                val context = getContext() ?: return
                Log.e(
                    context.getString(R.string.ixmerio_common_log_tag),
                    context.getString(
                        R.string.ixmerio_common_null_log,
                        "Not init"
                    )
                )
                return
            }
            listener.onShare(intent)
        }

        @JvmStatic
        override fun setVisibleStatusBar(isVisible: Boolean) {
            this.isVisibleStatusBar = isVisible
        }

        @JvmStatic
        override fun showShareDialog(url: String) {
            val listener = onShareListener
            if (listener == null) {
                val context = getContext() ?: return
                Log.e(
                    context.getString(R.string.ixmerio_common_log_tag),
                    context.getString(
                        R.string.ixmerio_common_null_log,
                        "Not init"
                    )
                )
                return
            }
            listener.onShare(url)
        }

        @JvmStatic
        override fun startPictureInPicture() {
            if (getContext() == null) {
                Log.d(TAG, ERROR_NOT_INITIALIZED)
                return
            }
            // Posted to the main thread, and the player reacts after this returns.
            Handler(Looper.getMainLooper()).post {
                setPIPModeLiveData.value = true
            }
        }

        @JvmStatic
        override fun stopPictureInPicture() {
            if (getContext() == null) {
                Log.d(TAG, ERROR_NOT_INITIALIZED)
                return
            }
            // Posted to the main thread, and the player reacts after this returns.
            Handler(Looper.getMainLooper()).post {
                setFullModeLiveData.value = true
            }
        }

        @Deprecated("Use `IxmeRio.showPreviewPopup(activity: Activity, data: IxmeRioPreviewData)` instead.")
        @JvmStatic
        override fun showPreviewPopup(data: IxmeRioPreviewData) {
            // Does nothing when the data carries no activity.
            val activity = data.activity ?: return
            IxmeRioPreview.showPopup(activity, data)
        }

        @JvmStatic
        override fun showPreviewPopup(activity: Activity, data: IxmeRioPreviewData) {
            // Not shown while the player activity is on top of a task or while the host activity
            // is finishing.
            if (isRunningPlayer(activity)) return
            if (activity.isFinishing) return
            IxmeRioPreview.showPopup(activity, data)
        }

        @Deprecated("Use `IxmeRio.showPreviewPopup(activity: Activity, data: IxmeRioPreviewData)` instead.")
        @JvmStatic
        override fun showPreviewPopup(
            activity: Activity,
            accessKey: String,
            campaignKey: String,
            canTransition: Boolean,
            canVibrated: Boolean,
            useCloseButton: Boolean,
            position: IxmeRioPreviewPositionConfig,

        ) {
            if (isRunningPlayer(activity)) return
            IxmeRioPreview.showPopup(
                activity, IxmeRioPreviewData(
                    activity,
                    accessKey, campaignKey
                ).apply {
                    this.canTransition = canTransition
                    this.canVibrated = canVibrated
                    this.useCloseButton = useCloseButton
                    this.position = position
                }
            )
        }

        @JvmStatic
        override fun hidePreviewPopup() {
            IxmeRioPreview.hidePopup()
        }

        @JvmStatic
        override fun isShowingPreviewPopup(): Boolean {
            return IxmeRioBasePreview.isShowing()
        }

        /**
         * Stores scene-transition options for the next player launch only. The call is ignored
         * below Android 10, for a view wider than it is tall, on tablets, or when no
         * IxmeRioPreview is found.
         */
        @JvmStatic
        override fun setPreviewTransitionAnimation(activity: Activity, view: View?) {
            // Android 10 부터 지원합니다
            if (Build.VERSION.SDK_INT < 29) return
            // Accepts either the preview itself or a root view containing one with id
            // R.id.preview.
            val preview = view as? IxmeRioPreview ?: (view?.findViewById<View?>(R.id.preview) as? IxmeRioPreview) ?: return
            // width 가 height 보다 큰 가로 이미지는 제외
            if (preview.transitionView.width > preview.transitionView.height) return
            // 태블릿 기기 제외
            if (activity.isTablet()) return

            activityOptionsCompatForPreviewTransitionAnimation = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity, preview.transitionView, preview.transitionView.transitionName
            )
            // A failure to capture the bitmap is only logged, and the transition options set above
            // are still kept.
            try {
                transitionBitmap = preview.currentBitmap
            }
            catch (e : Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        override fun close() {
            if (getContext() == null) {
                Log.d(TAG, ERROR_NOT_INITIALIZED)
                return
            }
            // Closing is signalled through LiveData on the main thread, so the player closes after
            // this returns.
            Handler(Looper.getMainLooper()).post {
                closeLiveData.value = true
            }
        }

        @JvmStatic
        override fun setAppVersion(appVersion: String) {
            queryParameters[APP_VERSION] = appVersion
        }

        @JvmStatic
        override fun setAuthToken(authToken: String){
            IxmeRioCommon.setAuthToken(authToken)
            // buildIxmeRioUri overwrites "tk" from IxmeRioCommon's auth, so this value is read
            // back only until the next URI build.
            queryParameters["tk"] = authToken
        }

        @JvmStatic
        override fun getAuthToken(): String? = queryParameters["tk"]

        @JvmStatic
        override fun getAppVersion(): String? = queryParameters[APP_VERSION]

        /**
         * Must match the "version" parameter appended in buildIxmeRioUri.
         */
        @JvmStatic
        override fun getSDKVersion(): String = "1.6.2"

        @JvmStatic
        override fun setChatViewTypeface(typeface: Typeface?) {
            IxmeRioCommon.setTypeface(typeface)
        }

        @Deprecated("Use `IxmeRioCommon.setTypeface(typeface: Typeface?)` instead.", ReplaceWith("IxmeRioCommon.setTypeface(typeface: Typeface?)"))
        @JvmStatic
        override fun setChatViewTypeface(
            inputBoxTypeface: Typeface?,
            sendButtonTypeface: Typeface?
        ) {
            // Only one typeface is kept. The input box typeface wins, and the send button typeface
            // is used only when the former is null.
            if (inputBoxTypeface != null) {
                IxmeRioCommon.setTypeface(inputBoxTypeface)
            } else {
                IxmeRioCommon.setTypeface(sendButtonTypeface)
            }
        }

        @JvmStatic
        override fun setAccessKey(accessKey: String) {
            // buildIxmeRioUri re-syncs "ak" from IxmeRioCommon, so the value stored there is the
            // one that reaches the URL.
            IxmeRioCommon.setAccessKey(accessKey)
            queryParameters["ak"] = accessKey
        }

        @JvmStatic
        override fun setEndpoint(endpoint: String?) {
            IxmeRio.endpoint = endpoint
        }

        @JvmStatic
        override fun setHandler(handler: IxmeRioHandler) {
            this.handler = handler
        }

        @Deprecated("Use `IxmeRioHandler.onError(context: Context, code: String, message: String)` instead.")
        @JvmStatic
        override fun setUiMessage(type: UiMessageType, message: String) {
            when (type) {
                UiMessageType.NOT_SUPPORT_PIP -> {
                    notSupportPipMessage = message
                }
            }
        }

        @Deprecated("Use `IxmeRioHandler.onError(context: Context, code: String, message: String)` instead.")
        @JvmStatic
        override fun setUiMessage(type: UiMessageType, @StringRes res: Int) {
            if (getContext() == null) {
                Log.d(TAG, ERROR_NOT_INITIALIZED)
                return
            }
            when (type) {
                UiMessageType.NOT_SUPPORT_PIP -> {
                    // The string is resolved once, with the stored context, when this is called.
                    notSupportPipMessage = getContext()?.getString(res)
                }
            }
        }

        @Deprecated("Use `IxmeRioHandler.onError(context: Context, code: String, message: String)` instead.")
        @JvmStatic
        override fun getUiMessage(type: UiMessageType): String? {
            return when (type) {
                UiMessageType.NOT_SUPPORT_PIP -> {
                    notSupportPipMessage
                }
            }
        }

        @Deprecated("Use `IxmeRio.setLoadingProgressColor(@ColorInt colorInt: Int)` instead.")
        @JvmStatic
        override fun setLoadingProgressColor(hexColor: String?) {
            // Empty or unparseable strings leave the current loading settings unchanged.
            if (hexColor.isNullOrEmpty()) return
            hexColor ?: return
            try {
                setLoadingProgressColor(Color.parseColor(hexColor))
            }catch (e: Exception){

            }
        }

        @JvmStatic
        override fun setLoadingProgressColor(@ColorInt colorInt: Int) {
            // The progress color and the animation drawable exclude each other, and 0 marks the
            // unused one.
            progressColor = colorInt
            animationImageDrawable = 0
        }

        @JvmStatic
        override fun setLoadingAnimation(@DrawableRes drawableRes: Int) {
            animationImageDrawable = drawableRes
            progressColor = 0
        }

        @JvmStatic
        override fun setMuteWhenPlayStart(isMuted: Boolean) {
            this.isMuteWhenPlayStart = isMuted
        }

        @JvmStatic
        override fun showDialogFragment() {
            if(customerDialogFragment != null) {
                try {
                    customerDialogFragment?.dialog?.show()
                } catch (e: Exception) {
                    errorIxmeRioLog(e)
                }
            }
        }

        @JvmStatic
        override fun hideDialogFragment() {
            if(customerDialogFragment != null) {
                try {
                    // Hides the dialog window but keeps the fragment, so showDialogFragment() can
                    // bring it back.
                    customerDialogFragment?.dialog?.hide()
                } catch (e: Exception) {
                    errorIxmeRioLog(e)
                }

            }
        }

        @JvmStatic
        override fun showDialogFragment(dialogFragment: DialogFragment?) {
            // Custom dialogs need the player's FragmentManager, which is only set while a player
            // is open and is cleared by release().
            if (playerFragmentManager == null) {
                return
            }
            if (dialogFragment == null) {
                return
            }
            // Only one custom dialog is tracked at a time, so any previous one is dismissed first.
            closeDialogFragment()
            customerDialogFragment = dialogFragment
            // The show call uses the tag "IxmeRio".
            customerDialogFragment?.show(playerFragmentManager ?: return,"IxmeRio")
            // Forces the show transaction to run now so that dialog exists. Without this, dialog
            // is still null and the dismiss listener would not be attached.
            playerFragmentManager?.executePendingTransactions()
            customerDialogFragment?.dialog?.setOnDismissListener(onCustomDialogDismissListener)
        }

        @JvmStatic
        override fun closeDialogFragment() {
            if(customerDialogFragment != null) {
                try {
                    // Allowing state loss lets dismissal work after the player has saved its
                    // state. The reference is cleared only when dismissal does not throw.
                    customerDialogFragment?.dismissAllowingStateLoss()
                    customerDialogFragment = null
                } catch (e: Exception) {
                    errorIxmeRioLog(e)
                }
            }
        }

        @JvmStatic
        override fun isSuccessCampaignJoin(): Boolean {
            return isSuccessCampaignJoin
        }

        @Deprecated("Not used.")
        @JvmStatic
        override fun setKeepAspectOnTabletPortrait(isKeep: Boolean) {
            isKeepAspectOnTabletPortrait = isKeep
        }

        @Deprecated("Not used.")
        @JvmStatic
        override fun isKeepAspectOnTabletPortrait(): Boolean {
            return isKeepAspectOnTabletPortrait
        }


        @JvmStatic
        override fun isRunningPlayer(context: Context?): Boolean {
            return context?.let {
                isRunningActivity(it, IxmeRioPlayerActivity::class.java.name)
            } ?: return false
        }

        @JvmStatic
        override fun setEnabledPictureInPictureMode(isEnabled: Boolean) {
            isEnabledPictureInPictureMode = isEnabled
        }


        @JvmStatic
        override fun isEnabledPictureInPictureMode(): Boolean {
            return isEnabledPictureInPictureMode
        }

        @JvmStatic
        override fun setAutoResumeVideoOnCallEnded(isAutoResume: Boolean) {
            isAutoResumeVideoOnCallEnded = isAutoResume
        }

        @JvmStatic
        override fun isAutoResumeVideoOnCallEnded(): Boolean {
            return isAutoResumeVideoOnCallEnded
        }

        @JvmStatic
        override fun isMuteWhenPlayStart(): Boolean {
            return isMuteWhenPlayStart
        }

        @JvmStatic
        override fun isVisibleStatusBar(): Boolean {
            return isVisibleStatusBar
        }

        @JvmStatic
        override fun setUsingLocalLanding(isUsed: Boolean) {
            usingLocalLanding = isUsed
        }

        @JvmStatic
        override fun setAutoCloseWhenAppDestroyed(isAutoClosed: Boolean) {
            isAutoCloseWhenAppDestroyed = isAutoClosed
        }

        @JvmStatic
        override fun isAutoCloseWhenAppDestroyed(): Boolean {
            return isAutoCloseWhenAppDestroyed
        }

        @JvmStatic
        override fun setPlayerScreenCaptureEnabled(isEnabled: Boolean) {
            isPlayerScreenCaptureEnabled = isEnabled
        }

        @JvmStatic
        override fun isPlayerScreenCaptureEnabled(): Boolean {
            return isPlayerScreenCaptureEnabled
        }

        @JvmStatic
        override fun getPlayerFragmentManager(): FragmentManager? {
            return playerFragmentManager
        }

        @JvmStatic
        override fun setKeepPlayVideoOnHeadphoneUnplugged(isKeep: Boolean, isMute: Boolean) {
            isKeepPlayVideoOnHeadphoneUnplugged = isKeep
            isMuteVideoOnHeadphoneUnplugged = isMute
        }

        @JvmStatic
        override fun isKeepPlayVideoOnHeadphoneUnplugged(): Boolean {
            return isKeepPlayVideoOnHeadphoneUnplugged
        }

        @JvmStatic
        override fun isMuteVideoOnHeadphoneUnplugged(): Boolean {
            return isMuteVideoOnHeadphoneUnplugged
        }

        @JvmStatic
        override fun isEnterPipModeOnBackPressed(): Boolean {
            return isEnterPipModeOnBackPressed
        }

        @JvmStatic
        override fun setEnterPipModeOnBackPressed(isEnterPipMode: Boolean) {
            isEnterPipModeOnBackPressed = isEnterPipMode
        }

        @Deprecated("Use `IxmeRio.setSystemBarColor(IxmeRioPlayerSystemBarColorData().apply { statusBarColor = Color.TRANSPARENT })` instead.",
            ReplaceWith("IxmeRio.setSystemBarColor(IxmeRioPlayerSystemBarColorData().apply { statusBarColor = Color.TRANSPARENT })"))
        @JvmStatic
        override fun setStatusBarTransparent(isEnabled: Boolean) {
            // Replaces the whole system bar data with defaults plus a transparent status bar.
            setSystemBarColor(IxmeRioPlayerSystemBarColorData().apply { statusBarColor = Color.TRANSPARENT })
        }

        @JvmStatic
        override fun isMixWithOthers(): Boolean {
            return isMixAudio
        }

        @JvmStatic
        override fun setMixWithOthers(isMixAudio: Boolean) {
            this.isMixAudio = isMixAudio
        }

        /**
         * Builds the landing URI and, as a side effect, rewrites the shared queryParameters from
         * IxmeRioCommon state. Every launch path and intentPlay go through here, so whatever this
         * writes is still in the map for later calls and getters.
         */
        private fun buildIxmeRioUri(): Uri {
            // A null or empty endpoint falls back to the built-in landing URL.
            val landingUrl = if (endpoint.isNullOrEmpty()) "https://www.landing.example/v1/sdk.html" else endpoint!!
            IxmeRioCommon.accessKey()?.let {
                queryParameters["ak"] = it
            }
            IxmeRioCommon.user()?.toMap()?.let {
                queryParameters.putAll(it.filter { value ->
                    value.value != null
                }.map { value ->
                    (value.key to value.value?.toString())
                })
            } ?: IxmeRioCommonUser.toKey().forEach {
                queryParameters.remove(it)
            }
            // "tk" is rewritten from IxmeRioCommon's auth on every build. It becomes an empty
            // string, not a missing key, when there is no JWT, and getAuthToken returns whatever
            // the last build wrote.
            queryParameters["tk"] = IxmeRioCommon.getAuth()?.userJWT.isNullOrEmpty().let {
                if(it) ""
                else IxmeRioCommon.getAuth()?.userJWT ?: ""
            }

            IxmeRioCommon.adId()?.let {
                queryParameters["adIdentifier"] = it
                queryParameters["gaId"] = it
            }
            IxmeRioCommon.anonId()?.let {
                queryParameters["anonId"] = it
            }
            IxmeRioCommon.ceId()?.let {
                queryParameters["ceId"] = it
            }
            IxmeRioCommon.utmSource()?.let {
                queryParameters["utm_source"] = it
            }
            IxmeRioCommon.utmMedium()?.let {
                queryParameters["utm_medium"] = it
            }
            IxmeRioCommon.utmCampaign()?.let {
                queryParameters["utm_campaign"] = it
            }
            IxmeRioCommon.utmContent()?.let {
                queryParameters["utm_content"] = it
            }


            // Falls back to the package versionName only when no app version has been set. The
            // value is stored, so later builds and getAppVersion reuse it. On failure it is logged
            // and the parameter is left out.
            if (queryParameters[APP_VERSION].isNullOrEmpty()) {
                try {
                    val context = getContext()
                    if (context == null) {
                        Log.d(TAG, ERROR_NOT_INITIALIZED)
                    } else {
                        context.packageName?.let { packageName ->
                            context.packageManager?.let {
                                queryParameters[APP_VERSION] = it.getPackageInfo(packageName, 0).versionName
                            }
                        }
                    }
                } catch (e: Exception) {
                    errorIxmeRioLog(e)
                }
            }
            // Defaults the analytics source to SDK_DIRECT when no caller set one before this
            // build. volatilizeParameters clears it afterwards, so each launch has to set it
            // again.
            if(queryParameters.containsKey("_from").not()) {
                setFromForAnalytics(IxmeRioAnalytics.From.SDK_DIRECT)
            }


            val appendedQueryUriBuilder = Uri.parse(landingUrl).buildUpon()
            // queryParameters is a HashMap, so parameters appear in hash order, not in the order
            // they were set.
            queryParameters.forEach {
                appendedQueryUriBuilder.appendQueryParameter(it.key, it.value)
            }
            // Appended after the map entries, so it is always the last parameter. The value must
            // stay equal to getSDKVersion().
            appendedQueryUriBuilder.appendQueryParameter("version", "1.6.2")
            // Runs only after every entry has been appended, so the one-shot "_from" and
            // "referrer" values reach exactly one URI and are gone before the next build.
            volatilizeParameters()
            return appendedQueryUriBuilder.build()
        }

        private fun getCampaignKey() : String? {
            return queryParameters["ck"]
        }

        /**
         * Overwrites "ak" and "ck" in the shared map, so later play and sendEvent calls see these
         * keys.
         */
        private fun makeLandingUrl(accessKey: String, campaignKey: String): String {
            queryParameters["ak"] = accessKey
            queryParameters["ck"] = campaignKey
            return buildIxmeRioUri().toString()
        }

      /**
       * The referrer is cut to 1024 characters and, like every referrer, used for a single URI
       * only.
       */
      internal fun makeLandingUrl(accessKey: String, campaignKey: String, referrer : String?): String {
            referrer?.let { queryParameters["referrer"] = it.take(1024) }
          return makeLandingUrl(accessKey, campaignKey)
        }

        // Parameters that apply only to the next landing URL
        private fun volatilizeParameters() {
            queryParameters.remove("_from")
            queryParameters.remove("referrer")
        }

        /**
         * Null until IxmeRioCommon has been initialized with a context. Every public entry point
         * that needs one checks this first.
         */
        internal fun getContext(): Context? = IxmeRioCommon.atomicContext.get()

        internal fun setFromForAnalytics(from: IxmeRioAnalytics.From) {
            queryParameters["_from"] = from.name.lowercase(Locale.ROOT)
        }
        private fun startLivePlayerActivity(
            context: Context?,
            ixmerioSessionId: String
        ) {
            if (getContext() == null) {
                Log.d(TAG, ERROR_NOT_INITIALIZED)
                return
            }
            // Installs an empty handler before the first launch, so the callback forwarders below
            // find a handler once a player has been started.
            handler ?: kotlin.run {
                handler = object : IxmeRioHandler() { override fun handleNavigation(context: Context, url: String) {} }
            }
            // Transition options are consumed by a single launch and cleared afterwards, so the
            // next launch opens without the shared-element animation.
            if (activityOptionsCompatForPreviewTransitionAnimation == null) {
                // A null context starts nothing, but the default handler has already been
                // installed and queryParameters is not touched.
                context?.startActivity(videoViewIntent(context, ixmerioSessionId))
            } else {
                context?.startActivity(
                    videoViewIntent(context, ixmerioSessionId),
                    activityOptionsCompatForPreviewTransitionAnimation?.toBundle()
                )
                activityOptionsCompatForPreviewTransitionAnimation = null
            }
        }

        private fun videoViewIntent(context: Context, ixmerioSessionId: String): Intent {
            return IxmeRioPlayerActivity.intent(context, buildIxmeRioUri().toString(), ixmerioSessionId)
        }

        /**
         * Without a handler, neither the LiveData nor any callback is updated. setValue requires
         * the main thread, so this must be called from it.
         */
        internal fun changedPlayerStatus(isPipMode: Boolean, playerLifecycle: PlayerLifecycle) {
            if (handler == null) {
                Log.d(TAG, ERROR_HANDLER_WAS_NOT_SET)
                return
            }
            _playerStatusLiveData.value = IxmeRioPlayerStatus(isPipMode, playerLifecycle)
            handler?.onChangedPlayerStatus(isPipMode, playerLifecycle)
            logInternal("IxmeRioLogType.CALLBACK", "onChangedPlayerStatus >> isPipMode=$isPipMode, playerLifecycle=${playerLifecycle.name}")
        }

        @JvmStatic
        override fun getPlayerStatusLiveData(): LiveData<IxmeRioPlayerStatus>{
            return _playerStatusLiveData
        }

        @JvmStatic
        override fun getStatus(): Status {
            return status
        }

        @Deprecated(
            "Use `IxmeRioCommon.sendCommandMessage(command: String?, payload: Map<String, Any?>)` instead.",
        )
        @Throws(JSONException::class)
        @JvmStatic
        override fun sendCommandMessage(command: String?, payload: String?) {
            // A null or malformed payload makes the JSONObject constructor throw JSONException,
            // which propagates to the caller.
            return sendCommandMessage(command, JSONObject(payload ?: "").toMap() ?: emptyMap())
        }

        @JvmStatic
        override fun sendCommandMessage(command: String?, payload: Map<String, Any?>) {
            if (getContext() == null) {
                Log.d(TAG, ERROR_NOT_INITIALIZED)
                return
            }
            // Posted to the main thread for the open player. The call returns without doing
            // anything before initialization.
            Handler(Looper.getMainLooper()).post {
                sendCommandMessageLiveData.value = IxmeRioPlayerSendCommandMessage(command, payload)
            }
        }

        /**
         * Shallow conversion: nested JSONObject, JSONArray and JSONObject.NULL values are kept as
         * they are.
         */
        private fun JSONObject?.toMap(): Map<String, Any>? {
            if (this == null) return null
            val map = mutableMapOf<String, Any>()
            val keys = this.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                var value = this[key]
                map[key] = value
            }
            return map
        }

        internal fun navigation(context: Context, url: String) {
            if (handler == null) {
                Log.d(TAG, ERROR_HANDLER_WAS_NOT_SET)
                return
            }
            handler?.handleNavigation(context, url)
            logInternal("IxmeRioLogType.CALLBACK", "handleNavigation >> url=$url")
        }

        internal fun customAction(context: Context, id: String, type: String, payload: JSONObject, callback: IxmeRioHandlerCallback) {
            if (handler == null) {
                Log.d(TAG, ERROR_HANDLER_WAS_NOT_SET)
                return
            }
            handler?.handleCustomAction(context, id, type, payload, callback)
            // The handler receives the same action twice, first with the JSONObject and then with
            // its string form. Without a handler the callback is never invoked.
            handler?.handleCustomAction(context, id, type, payload.toString(), callback)
            logInternal("IxmeRioLogType.CALLBACK", "handleCustomAction >> id=$id, type=$type, payload=$payload")
        }

        internal fun downloadCoupon(context: Context, couponId: String, callback: IxmeRioHandlerCallback) {
            if (handler == null) {
                Log.d(TAG, ERROR_HANDLER_WAS_NOT_SET)
                return
            }
            // Without a handler this returns early and the coupon callback is never invoked.
            handler?.handleDownloadCoupon(context, couponId, callback)
            logInternal("IxmeRioLogType.CALLBACK", "handleDownloadCoupon >> couponId=${couponId}")
        }

        internal fun onError(context: Context, error: IxmeRioCommonError) {
            if (handler == null) {
                Log.d(TAG, ERROR_HANDLER_WAS_NOT_SET)
                return
            }
            // The string-code overload is called before the error-object overload. A null message
            // becomes an empty string.
            handler?.onError(context, error.code.toString(), error.message?:"")
            handler?.onError(context, error)
            logInternal("IxmeRioLogType.CALLBACK", "onError >> $error")
        }

        /**
         * True when the named activity is the top activity of any of this app's tasks. Lookup
         * failures count as not running.
         */
        private fun isRunningActivity(context: Context, activityName: String): Boolean {
            val activityManager = context.getSystemService(ACTIVITY_SERVICE) as? ActivityManager
            return if(activityManager == null) {
                false
            } else {
                try {
                    activityManager.appTasks.any {
                        it.taskInfo?.topActivity != null && it.taskInfo.topActivity?.className == activityName
                    }
                } catch (e: Exception) {
                    false
                }

            }
        }

        // Whether the app has activities other than a task holding only the player
        internal fun isAlive(context: Context?) : Boolean = try {
            val activityManager = context?.getSystemService(ACTIVITY_SERVICE) as? ActivityManager ?: return false
            var count = 0
            for (task in activityManager.appTasks) {
                if(task.taskInfo == null) continue
                if(task.taskInfo.numActivities == 1 && task.taskInfo.topActivity != null && task.taskInfo.topActivity?.className == IxmeRioPlayerActivity::class.java.name) continue
                count += task.taskInfo.numActivities
            }
            (count > 0)
        } catch (e: Exception) {
            false
        }

        /**
         * Registers at most once, and only when the stored context is the Application.
         */
        internal fun registerActivityListener() {
            if(activityLifecycleCallbacks != null) return
            activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityResumed(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            }
            (getContext() as? Application)?.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
        }

        internal fun unregisterActivityListener() {
            (getContext() as? Application)?.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks)
            activityLifecycleCallbacks = null
        }

        /**
         * Resets the status LiveData with setValue, so this must run on the main thread.
         */
        internal fun release() {
            playerFragmentManager = null
            _playerStatusLiveData.value = IxmeRioPlayerStatus(false, null)
        }


        @JvmStatic
        override fun setSoundFocusHandling(listener: OnAudioFocusListener?) {
            // Turns audio mixing off as a side effect. A later setMixWithOthers(true) turns it
            // back on, so call order matters.
            isMixAudio = false
            onAudioFocusListener = listener
        }

        /**
         * Resets only these options and disposes IxmeRioCommon. queryParameters,
         * systemBarColorData, resizeMode, the handler and the PIP-enabled flag keep their values.
         */
        internal fun resetOptions() {
            actionTypeOnHandleNavigation = ActionType.PIP
            pipRatio = IxmeRioPIPRatio.RATIO_9X16
            isKeepPlayVideoOnHeadphoneUnplugged = false
            isMuteVideoOnHeadphoneUnplugged = false
            isAutoResumeVideoOnCallEnded = true
            isEnterPipModeOnBackPressed = false
            isAutoCloseWhenAppDestroyed = true
            isMuteWhenPlayStart = false
            isMixAudio = true
            IxmeRioCommon.dispose()
            progressColor = 0
            animationImageDrawable = 0
        }

        /**
         * The whole status bar is treated as transparent only when its color equals
         * Color.TRANSPARENT exactly.
         */
        internal fun isTransparentStatusBar() = (systemBarColorData.statusBarColor == Color.TRANSPARENT)

        @JvmStatic
        override fun setSystemBarColor(data: IxmeRioPlayerSystemBarColorData) {
            systemBarColorData = data
        }

        @JvmStatic
        override fun setResizeMode(resizeMode: IxmeRioResizeMode) {
            this.resizeMode = resizeMode
        }

        internal fun clearParameters() {
            // Drops every parameter, including keys, user data and one-shot values.
            queryParameters.clear()
        }

        @JvmStatic
        override fun sendEvent(
            context: Context,
            name: String,
            feature: IxmeRioLog.Feature,
            campaignKey: String?,
            parameter: Map<String, Any?>?
        ) {
            // Without a handler this does nothing. Otherwise the handler gets the event three ways
            // in order: as an EVENT_LOG command, through log, and through onEvent.
            val eventLog = IxmeRioLog.Data(
                name = name,
                feature = feature.text,
                campaignKey = campaignKey,
                parameter = parameter
            )
            handler?.onReceivedCommand(
                context = context,
                command = "EVENT_LOG",
                data = eventLog.toJSONObject()
            )
            handler?.log(eventLog)
            handler?.onEvent(context, eventLog)
        }

        @JvmStatic
        override fun sendEvent(
            context: Context,
            name: String,
            feature: IxmeRioLog.Feature,
            parameter: Map<String, Any?>?
        ) {
            // Uses the campaign key currently stored in queryParameters, which may be null.
            sendEvent(context, name, feature, getCampaignKey(), parameter)
        }

        internal fun logInternal(type: String, message: String) {
            debugIxmeRioLog(
                "IxmeRio Log internal type : $type message : $message"
            )
        }

    }
}
