/*
 * Hosts a full-screen swipe feed of short-form videos with a comment input, a mute state driven by
 * system volume and an optional shared-element image shown while the feed starts. On create, the
 * activity sets up the transition image and calls the subclass's init() either at once or after a
 * delay. It then forwards the feed's events to a handler resolved per call from a static registry
 * keyed by session id. A static close flag lets any caller close every open detail activity.
 * Teardown in onDestroy reports dismissal, unregisters the volume observer and drops the session's
 * handler when the activity is finishing.
 */
package cloud.ixmerio.sdk.shorts

import android.content.Context
import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import cloud.ixmerio.sdk.common.IxmeRioBaseActivity
import cloud.ixmerio.sdk.common.IxmeRioCommonError
import cloud.ixmerio.sdk.common.IxmeRioResizeMode
import cloud.ixmerio.sdk.common.chat.IxmeRioCommentInputDialog
import cloud.ixmerio.sdk.common.extension.debugIxmeRioLog
import cloud.ixmerio.sdk.common.extension.isTablet
import cloud.ixmerio.sdk.common.extension.observeForStatic
import cloud.ixmerio.sdk.common.extension.throttleFirst
import cloud.ixmerio.sdk.common.utils.IxmeRioStaticLiveData
import cloud.ixmerio.sdk.common.utils.IxmeRioVolumeObserver
import cloud.ixmerio.sdk.network.response.IxmeRioShortformData
import com.bumptech.glide.Glide
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Subclasses supply init(), which runs exactly once per onCreate, either synchronously or about
 * 400 ms later when a transition image is pending.
 */
abstract class IxmeRioShortformDetailTypeBaseActivity: IxmeRioBaseActivity() {

    companion object {
        const val EXTRA_IXMERIO_SESSION_ID = "extra_ixmerio_session_id"
        /**
         * Shared across all detail activities and keyed by session id; insertion order is what
         * makes the last-added fallback in the handler getter meaningful.
         */
        internal val handlers: LinkedHashMap<String, IxmeRioShortformHandler> = linkedMapOf()

        private val closeLiveData = IxmeRioStaticLiveData<Boolean>()

        /**
         * Setting value is only legal on the main thread, so other threads post the flag instead
         * of writing it directly.
         */
        fun finish() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                closeLiveData.value = true
            } else {
                closeLiveData.postValue(true)
            }
        }
    }

    abstract fun init()
    /**
     * Null when the extra is absent; handlers[null] then misses and resolution falls through to
     * the most recently added handler.
     */
    internal val ixmerioSessionId by lazy {
        intent.getStringExtra(EXTRA_IXMERIO_SESSION_ID)
    }

    protected val transitionImageView by lazy {
        findViewById<ImageView>(R.id.activityShortsDetailSwipeFeedTransitionImage)!!
    }

    protected val fullSwipeFeedView by lazy {
        findViewById<IxmeRioShortformDetailTypeView>(R.id.activityShortsDetailSwipeFeedView)!!
    }

    private var volumeObserver: IxmeRioVolumeObserver? = null
    /**
     * Lazy because these wrap callbacks declared further down; property initializers run in
     * declaration order, so an eager wrap here would capture videoUnmutedCallback before it is
     * assigned.
     */
    private val throttledVideoUnmutedCallback by lazy { throttleFirst(300, lifecycleScope, videoUnmutedCallback) }
    private val throttledVideoMutedCallback by lazy { throttleFirst(300, lifecycleScope, videoMutedCallback) }

    internal val handler: IxmeRioShortformHandler
        get() {
            // Resolve by this activity's session id first, then fall back to the most recently
            // added handler (LinkedHashMap keeps insertion order). If the map is empty, the app's
            // handler (IxmeRioShortform.setHandler) answers.
            return handlers[ixmerioSessionId] ?: handlers[handlers.keys.lastOrNull()] ?: IxmeRioShortform.handler
        }

    override fun onBackPressed() {
        // With nothing loaded, the back press closes the activity normally; otherwise the feed
        // view decides what back does.
        if(fullSwipeFeedView.getShortsList().isEmpty()) {
            super.onBackPressed()
        } else {
            fullSwipeFeedView.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_short_form_detail_swipe_ixmerio)
        window.setSoftInputMode(IxmeRioShortform.softInputMode.mode)
        // Touching commentInputDialog here forces its lazy creation during onCreate, after the
        // content view exists.
        lifecycle.addObserver(commentInputDialog.lifecycleObserver)

        volumeObserver = IxmeRioVolumeObserver(this, {
            throttledVideoUnmutedCallback(Unit)
        }, { throttledVideoMutedCallback(Unit) })
        // With descendants included, any system-settings change reaches the observer; it is
        // unregistered in onDestroy.
        contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver!!)


        // transitionJob is the launched coroutine when a transition bitmap exists, or null
        // otherwise, which selects the immediate init path below.
        val transitionJob = IxmeRioShortform.transitionBitmap?.let {
            transitionImageView.apply {
                transitionName = getString(R.string.ixmerio_transition_preview)
                visibility = View.VISIBLE
                // Tablets and FIT mode use fit-center, and everything else uses center-crop; the
                // Glide option below applies the same rule.
                scaleType = if(isTablet() || IxmeRioShortform.resizeMode == IxmeRioResizeMode.FIT) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
                val glideBuilder = Glide.with(this@IxmeRioShortformDetailTypeBaseActivity).load(it).run {
                    when(isTablet() || IxmeRioShortform.resizeMode == IxmeRioResizeMode.FIT) {
                        true -> optionalFitCenter()
                        false -> optionalCenterCrop()
                    }
                }
                glideBuilder.into(this)
                // Cleared after use, so a later detail screen opened without a new bitmap takes
                // the immediate path.
                IxmeRioShortform.transitionBitmap = null
            }
            // Let the shared-element transition start before initializing, then drop the transition name
            lifecycleScope.launch {
                delay(400)
                init()
                // The transition name is cleared and the black background applied 1000 ms after
                // onCreate in total, 600 ms after init.
                delay(600)
                transitionImageView.transitionName = null
                fullSwipeFeedView.setBackgroundColor(Color.BLACK)
            }
        }
        if(transitionJob == null) {
            init()
            transitionImageView.transitionName = null
            fullSwipeFeedView.setBackgroundColor(Color.BLACK)
        }
        // The preview image stays on top until the first video is ready, then disappears 300 ms
        // later; it is only scheduled if still visible.
        fullSwipeFeedView.setVideoInitializedListener {
            if(transitionImageView.visibility == View.VISIBLE) {
                lifecycleScope.launch {
                    delay(300)
                    transitionImageView.visibility = View.GONE
                }
            }
        }
        // -1 leaves the window's current bar color untouched.
        if(IxmeRioShortform.systemBarColorData.statusBarColor != -1) {
            window.statusBarColor = IxmeRioShortform.systemBarColorData.statusBarColor
        }
        if(IxmeRioShortform.systemBarColorData.navigationBarColor != -1) {
            window.navigationBarColor = IxmeRioShortform.systemBarColorData.navigationBarColor
        }
        fullSwipeFeedView.setVisibleBackButton(true)
        // Each override calls the handler getter at call time, so the feed always reaches
        // whichever handler is registered at that moment rather than one captured at creation.
        fullSwipeFeedView.handler = object: IxmeRioShortformHandler(){
            override fun onError(context: Context, error: IxmeRioCommonError) {
                handler.onError(context, error)
            }

            override fun onEvent(
                context: Context,
                messenger: IxmeRioShortformMessageListener?,
                command: String,
                payload: Map<String, Any>
            ) {
                handler.onEvent(context, messenger, command, payload)
            }

            override fun onShare(context: Context, url: String) {
                handler.onShare(context, url)
            }

            override fun onShortsAttached(data: IxmeRioShortformData) {
                handler.onShortsAttached(data)
            }

            override fun onShortsDetached(data: IxmeRioShortformData) {
                handler.onShortsDetached(data)
            }

            override fun onShare(context: Context, data: IxmeRioShortformShareData) {
                handler.onShare(context, data)
            }

            override val onClickProductListener: IxmeRioShortformProductListener? get() {
                return handler.onClickProductListener
            }

            override val onClickBannerListener: IxmeRioShortformUrlListener? get() {
                return handler.onClickBannerListener
            }

        }
        fullSwipeFeedView.getInitializeSuccessLiveData().observe(this) {
            handler.onEvent(
                this, null, "DETAIL_ON_PLAYER_SHOW",
                IxmeRioShortformMessageEmpty().toMap()
            )
            // Reports the first short's srn as shown; srn is null when the list is empty or null.
            IxmeRioShortformBridgeInterface.sendMessage(IxmeRioShortformCustomerSendingMessage.ON_CHANGED_SHORTFORM_DETAIL_PLAYER_SHOWN, IxmeRioShortformMessagePlayerShown(it.shortsList?.firstOrNull()?.srn, true))
            if(it.shortsList.isNullOrEmpty()) {
                transitionImageView.visibility = View.GONE
            }
        }
        fullSwipeFeedView.getInitializeErrorLiveData().observe(this) {
            // Any initialization error closes the screen.
            finish()
        }
        // The close flag is static, so one IxmeRioShortformDetailTypeBaseActivity.finish() call
        // closes every detail activity observing it.
        closeLiveData.observe(this, 50) {
            finish()
        }

        fullSwipeFeedView.showCommentInputLiveData.observe(this) {
            if(it == null) return@observe
            if(it) showCommentInput(Unit)
        }

        fullSwipeFeedView.focusCommentInputLiveData.observe(this) {
            if(it == null) return@observe
            commentInputDialog.requestFocus()
        }

        fullSwipeFeedView.writeCommentLiveData.observe(this) {
            if(it == null) return@observe
            commentInputDialog.clear()
        }

        fullSwipeFeedView.productDataLiveData.observe(this) {
            if(it == null) return@observe
            val data = it.first
            // A pair without a product, or a handler without a listener, is ignored.
            val product = it.second ?: return@observe
            handler.onClickProductListener?.onClick(this,data,product)
        }

        fullSwipeFeedView.bannerDataLiveData.observe(this) {
            if(it == null) return@observe
            val data = it.first
            // Same rule as products: a missing URL or a missing banner listener skips the click.
            val url = it.second ?: return@observe
            handler.onClickBannerListener?.onClick(this,data,url)
        }
        // Called after every observer is attached, so events the handler triggers from onCreate
        // are already observed.
        handler.onCreate()
        // A recreated instance with saved state closes itself right after setup instead of
        // restoring the feed.
        if(savedInstanceState != null) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.onEvent(this, null, "DETAIL_ON_PLAYER_DISMISS", IxmeRioShortformMessageEmpty().toMap())
        handler.onDestroy()
        // getOrNull turns an out-of-range current index into a null srn instead of throwing.
        IxmeRioShortformBridgeInterface.sendMessage(IxmeRioShortformCustomerSendingMessage.ON_CHANGED_SHORTFORM_DETAIL_PLAYER_SHOWN, IxmeRioShortformMessagePlayerShown(fullSwipeFeedView.getShortsList().getOrNull(fullSwipeFeedView.getCurrentIndex())?.srn, false))
        // Only a final destroy removes the session's handler; a destroy that is not finishing
        // leaves it registered.
        if (isFinishing) {
            handlers.remove(ixmerioSessionId)
        }
        volumeObserver?.let { contentResolver.unregisterContentObserver(it) }

    }

    /**
     * Routed through throttleFirst with the lifecycle scope; it only runs when the feed's
     * showCommentInputLiveData emits true.
     */
    private val showCommentInput = throttleFirst(scope = lifecycleScope) { _: Unit ->
        debugIxmeRioLog("SHOW_CHAT_INPUT")
        commentInputDialog.show()

    }

    /**
     * Protected so subclasses can send comments; the dialog's message callback also goes through
     * it.
     */
    protected val sendComment = throttleFirst(scope = lifecycleScope) { message: String ->
        debugIxmeRioLog("SEND_COMMENT")
        fullSwipeFeedView.sendComment(message)
    }

    /**
     * Relays the input's height and keyboard height to the feed so it can lay out around them, and
     * reports show or dismiss back to the feed; hiding the keyboard or dismissing resets the
     * keyboard height to 0.
     */
    private val commentInputDialog: IxmeRioCommentInputDialog by lazy {
        IxmeRioCommentInputDialog(
            this,
            object: IxmeRioCommentInputDialog.Listener {
                override fun onGetInputHeight(inputHeight: Int) {
                    fullSwipeFeedView.setCommentInputHeight(inputHeight)
                }

                override fun onShowKeyboard(keyboardHeight: Int) {
                    fullSwipeFeedView.setKeyboardHeight(keyboardHeight)
                }

                override fun onHideKeyboard() {
                    fullSwipeFeedView.setKeyboardHeight(0)
                }

                override fun getMessageCallback(): ((String) -> Unit)  = {
                    sendComment(it)
                }

                override fun show() {
                    fullSwipeFeedView.shownCommentInputLiveData(true)
                }

                override fun dismiss() {
                    fullSwipeFeedView.shownCommentInputLiveData(false)
                }
            }).also { dialog ->
                dialog.setOnDismissListener {
                    fullSwipeFeedView.setKeyboardHeight(0)
                }
                dialog.setHint(getString(R.string.ixmerio_short_form_comment_hint))
                dialog.setSendBtnText(getString(R.string.ixmerio_short_form_comment_send))
            }
    }

    private val videoMutedCallback: (Unit) -> Unit = {
        if((getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            fullSwipeFeedView.setMuted(true)
        }
    }

    /**
     * Any unmute notification clears the mute with no volume check.
     */
    private val videoUnmutedCallback: (Unit) -> Unit = {
        fullSwipeFeedView.setMuted(false)
    }
}
