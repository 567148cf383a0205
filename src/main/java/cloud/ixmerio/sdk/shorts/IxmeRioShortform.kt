/*
 * Holds the shortform SDK's shared settings and starts the detail feed in several ways. The
 * setters keep the handler, resize mode, soft input mode, system bar colors and visible views in
 * companion fields, and other code reads them from there. Each play, intent and start call builds
 * an IxmeRioShortformRequiredLandingData from the caller's collection, landing or related data and
 * hands it to a detail activity. The session id is either fresh or passed in. get fetches a
 * collection on the IO dispatcher and reports the response or the error on Main. For a preview
 * transition, setPreviewTransitionAnimation must run before start, because start uses up the
 * stored options once and clears them.
 */
package cloud.ixmerio.sdk.shorts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Parcelable
import android.webkit.WebView
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cloud.ixmerio.sdk.common.IxmeRioBasePreview
import cloud.ixmerio.sdk.common.IxmeRioCommon
import cloud.ixmerio.sdk.common.IxmeRioCommonError
import cloud.ixmerio.sdk.common.IxmeRioCommonErrorData
import cloud.ixmerio.sdk.common.IxmeRioResizeMode
import cloud.ixmerio.sdk.common.IxmeRioSoftInputMode
import cloud.ixmerio.sdk.network.IxmeRioShortformServiceImpl
import cloud.ixmerio.sdk.network.response.IxmeRioShortformData
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class IxmeRioShortform {


    companion object {

        /**
         * Each ids-based play overload sets only its own listener field and leaves the other one
         * as it was.
         */
        internal var moreFutureListener: IxmeRioShortformMoreFutureListener? = null
        internal var moreSuspendListener: IxmeRioShortformMoreSuspendListener? = null

        /**
         * setPreviewTransitionAnimation writes these options, and start returns them and resets
         * the field to null, so one set of options serves one launch.
         */
        internal var activityOptionsCompatForPreviewTransitionAnimation: ActivityOptionsCompat? = null
        /**
         * This is written either from the preview's current frame or from the JPEG decoded in
         * start, and nothing here clears it.
         */
        internal var transitionBitmap: Bitmap? = null
        /**
         * Only clearRestoredHolder empties this map.
         */
        internal val restoredHolderMap = HashMap<String, Parcelable>()
        @JvmStatic
        fun close()  {
            IxmeRioShortformDetailTypeBaseActivity.finish()
        }


        @JvmStatic
        fun connectBridgeInterface(activity: Activity, webView: WebView) {
            IxmeRioShortformBridgeInterface(webView, null).apply {
                // Removing the old bridge first means that connecting the same WebView again
                // replaces the earlier bridge object under the same name.
                webView.removeJavascriptInterface("IxmeRioBridgeInterface")
                webView.addJavascriptInterface(this, "IxmeRioBridgeInterface")
                observe(activity)
                // The page's events go on to the app's handler.
                (activity as? LifecycleOwner)?.let { owner -> onEventLiveData.observe(owner) { it?.let { e -> handler.onEvent(e.activity, e.webView, e.command, e.payload) } } }
            }
        }



        @JvmStatic
        @JvmOverloads
        fun get(
            context: Context,
            collectionData: IxmeRioShortformCollectionData? = null,
            callback: IxmeRioShortformCollectionListener
        ) {
            // With no access key, onError gets NOT_INITIALIZED_ACCESS_KEY at once on the calling
            // thread. A context that is not a LifecycleOwner gets no network call and no callback
            // at all.
            IxmeRioCommon.accessKey()?.also {
                (context as? LifecycleOwner)?.let { lifecycleOwner ->
                    lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                        try {
                            // Each get call creates its own service instance.
                            val service = IxmeRioShortformServiceImpl()
                            // The collection request is sent with the caller's shuffle setting
                            service.collection(
                                accessKey = it,
                                request = collectionData?.toRequest()?.copy(shuffle = collectionData?.shuffle ?: false)
                            ).let { response ->
                                lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                                    // The result is posted to Main in the same lifecycle scope, so
                                    // the callback does not run once that scope has been
                                    // cancelled.
                                    callback.onData(response)
                                }
                            }
                        } catch (e: Exception) {
                            // Any Exception from the request or its mapping is reported here, also
                            // on Main.
                            lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                                callback.onError(e)
                            }
                        }
                    }
                }

            } ?: run {
                callback.onError(
                    IxmeRioCommonError(
                        IxmeRioCommonErrorData.NOT_INITIALIZED_ACCESS_KEY
                    )
                )
            }
        }

        @JvmStatic
        fun hidePreview() {
            IxmeRioShortformPreview.hidePopup()
        }

        @JvmStatic
        @JvmOverloads
        fun intent(
            context: Context,
            collectionData: IxmeRioShortformCollectionData? = null
        ): Intent {
            // This only builds the intent and does not start it. It creates a fresh session id
            // each time, and unlike play it does not pass the shuffle or referrer of
            // collectionData.
            return IxmeRioShortformDetailTypeNormalActivity.intent(
                context,
                IxmeRioShortformRequiredLandingData(
                    IxmeRioCommon.makeIxmerioSeesionId(),
                    shortsId = collectionData?.shortsId,
                    shortsCollectionId = collectionData?.shortsCollectionId,
                    tags = collectionData?.tags,
                    tagSearchOperator = collectionData?.tagSearchOperator,
                    brands = collectionData?.brands,
                    skus = collectionData?.skus
                ),
                handler = collectionData?.handler
            )
        }

        @JvmStatic
        fun isShowingPreview(): Boolean {
            return IxmeRioBasePreview.isShowing()
        }

        @JvmStatic
        @JvmOverloads
        fun play(
            context: Context,
            collectionData: IxmeRioShortformCollectionData? = null
        ) {
            // The public overload forwards with no related data, a start position of 0 and a new
            // session id.
            play(
                context,
                collectionData = collectionData,
                isEnterPreview = false
            )
        }

        @JvmStatic
        fun play(
            context: Context,
            shortformIdsData: IxmeRioShortformIdsData,
            moreFutureListener: IxmeRioShortformMoreFutureListener
        ) {
            this.moreFutureListener = moreFutureListener
            // The listener stored above stays in the companion after the activity starts. It is
            // not cleared here.
            IxmeRioShortformDetailTypeForIdsActivity.startActivity(
                context = context,
                data = shortformIdsData,
                handler = shortformIdsData.handler,
                ixmerioSessionId = IxmeRioCommon.makeIxmerioSeesionId(),
            )
        }


        @JvmStatic
        fun play(
            context: Context,
            shortformIdsData: IxmeRioShortformIdsData,
            moreSuspendListener: IxmeRioShortformMoreSuspendListener
        ) {
            this.moreSuspendListener = moreSuspendListener
            IxmeRioShortformDetailTypeForIdsActivity.startActivity(
                context,
                data = shortformIdsData,
                handler = shortformIdsData.handler,
                ixmerioSessionId = IxmeRioCommon.makeIxmerioSeesionId(),
            )
        }

        /**
         * shuffle falls back to false when there is no collectionData. The session id defaults to
         * a fresh one unless the caller passes one to keep.
         */
        internal fun play(
            context: Context,
            collectionData: IxmeRioShortformCollectionData?,
            relatedData: IxmeRioShortformRelatedData? = null,
            isEnterPreview: Boolean = false,
            startPositionMs: Long = 0L,
            ixmerioSessionId: String = IxmeRioCommon.makeIxmerioSeesionId(),

        ) {
            IxmeRioShortformDetailTypeNormalActivity.startActivity(
                context = context,
                data = IxmeRioShortformRequiredLandingData(
                    ixmerioSessionId = ixmerioSessionId,
                    shortsId = collectionData?.shortsId,
                    shortsCollectionId = collectionData?.shortsCollectionId,
                    tags = collectionData?.tags,
                    tagSearchOperator = collectionData?.tagSearchOperator,
                    brands = collectionData?.brands,
                    skus = collectionData?.skus
                ),
                handler = collectionData?.handler,
                isEnterPreview = isEnterPreview,
                startPositionMs = startPositionMs,
                shuffle = collectionData?.shuffle ?: false,
                relatedData = relatedData,
                referrer = collectionData?.referrer

            )
        }

        /**
         * The feed a tapped preview opens (IxmeRioShortformPreview): the intent of the detail feed
         * starting at the preview's first short, with the related shorts it came from, and the
         * options of the transition from the preview's frame (`transitionImage`, a JPEG).
         */
        internal fun start(
            shortsList: List<IxmeRioShortformData>?,
            shuffle: Boolean,
            useCustomAction: Boolean,
            transitionImage: ByteArray,
            isEnterPreview: Boolean,
            isNativeEventTrace: Boolean,
            canTransition: Boolean,
            parentSrn: String?,
            handler: IxmeRioShortformHandler? = null,
            referrer: String? = null,
            relatedData: IxmeRioShortformRelatedData? = null,
        ): Pair<Intent, ActivityOptionsCompat?> {
            // The JPEG is decoded only when a transition is allowed and bytes are present.
            // Otherwise the bitmap stored earlier stays, and an undecodable array makes
            // decodeByteArray return null.
            if (canTransition && transitionImage.isNotEmpty()) {
                transitionBitmap = BitmapFactory.decodeByteArray(transitionImage, 0, transitionImage.size)
            }
            // The context comes from IxmeRioCommon's shared holder rather than from a caller.
            val context = IxmeRioCommon.atomicContext.get()
            // The feed opens at the first short of the list, so an empty or null list gives a null
            // shortsId.
            val intent = IxmeRioShortformDetailTypeNormalActivity.intent(
                context,
                IxmeRioShortformRequiredLandingData(
                    IxmeRioCommon.makeIxmerioSeesionId(),
                    shortsId = shortsList?.firstOrNull()?.shortsId,
                    shortsCollectionId = null, tags = relatedData?.tags, tagSearchOperator = relatedData?.tagSearchOperator,
                    brands = relatedData?.brands, skus = relatedData?.skus
                ),
                handler = handler ?: this.handler,
                isEnterPreview = isEnterPreview,
                shuffle = shuffle || relatedData?.shuffle == true,
                relatedData = relatedData,
                referrer = referrer,
            )
            // also hands back the current options before the field is set to null, so a second
            // start without a new setPreviewTransitionAnimation returns null options.
            return intent to activityOptionsCompatForPreviewTransitionAnimation.also { activityOptionsCompatForPreviewTransitionAnimation = null }
        }

        internal fun play(
            context: Context,
            landingData: IxmeRioShortformLandingData? = null,
            handler: IxmeRioShortformHandler?,
            isEnterPreview: Boolean,
            startPositionMs: Long = 0L,
            relatedData: IxmeRioShortformRelatedData? = null,

        ) {
            // Unlike the collection overload, shuffle and referrer here come only from relatedData
            // and default to false and null.
            IxmeRioShortformDetailTypeNormalActivity.startActivity(
                context = context,
                data = IxmeRioShortformRequiredLandingData(
                    // The page's session (PLAY_SHORTFORM_DETAIL) goes on to the feed.
                    ixmerioSessionId = landingData?.ixmerioSessionId ?: IxmeRioCommon.makeIxmerioSeesionId(),
                    shortsId = landingData?.shorts?.shortsId,
                    shortsCollectionId = landingData?.shortsCollectionId,
                    tags = landingData?.tags,
                    tagSearchOperator = landingData?.tagSearchOperator,
                    brands = landingData?.brands,
                    skus = landingData?.skus
                ),
                handler = handler,
                isEnterPreview = isEnterPreview,
                startPositionMs = startPositionMs,
                shuffle = relatedData?.shuffle ?: false,
                relatedData = relatedData,
                referrer = relatedData?.referrer

            )
        }

        /**
         * This is the fallback handler for start, and setHandler replaces it.
         */
        internal var handler = IxmeRioShortformHandler()

        internal var visibleDetailTypeData = IxmeRioShortformVisibleDetailTypeData()

        internal var systemBarColorData = IxmeRioShortformSystemBarColorData()

        /**
         * CENTER_CROP is used until setResizeMode is called.
         */
        internal var resizeMode: IxmeRioResizeMode =
            IxmeRioResizeMode.CENTER_CROP

        internal var softInputMode : IxmeRioSoftInputMode = IxmeRioSoftInputMode.ADJUST_RESIZE




        internal fun setPreviewTransitionAnimation(
            activity: Activity,
            preview: IxmeRioShortformPreview?
        ) {
            // The method returns without storing options below API 29, for a null preview, or for
            // a landscape view. For example, 320x180 is skipped, while 180x320 and a square view
            // both go on.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
            if(preview == null) return
            if(preview.transitionView.width > preview.transitionView.height) return

            // The shared element is matched by the transition view's own transitionName.
            this.activityOptionsCompatForPreviewTransitionAnimation =
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    activity,
                    preview.transitionView,
                    preview.transitionView.transitionName
                )
            // The options are already set, so a failed frame grab only prints the error, and
            // transitionBitmap keeps its previous value.
            try {
                this.transitionBitmap = preview.getCurrentBitmap()
            }catch (e: Exception) {
                e.printStackTrace()
            }


        }


        @JvmStatic
        fun setHandler(handler: IxmeRioShortformHandler) {
            this.handler = handler
        }

        @JvmStatic
        fun setResizeMode(resizeMode: IxmeRioResizeMode) {
            this.resizeMode = resizeMode
        }

        @JvmStatic
        fun setSoftInputMode(resizeMode: IxmeRioSoftInputMode) {
            // The parameter is named resizeMode but carries the soft input mode.
            this.softInputMode = resizeMode
        }

        @JvmStatic
        fun setSystemBarColor(data: IxmeRioShortformSystemBarColorData) {
            this.systemBarColorData = data
        }

        @JvmStatic
        fun setVisibleDetailTypeViews(data: IxmeRioShortformVisibleDetailTypeData) {
            visibleDetailTypeData = data
        }

        @JvmStatic
        fun showPreview(activity: Activity, data: IxmeRioShortformPreviewData) {
            // The click listener passed to the popup is the one carried in data.
            IxmeRioShortformPreview.showPopup(activity, data, data.onClickListener)
        }


        @JvmStatic
        internal fun showPreview(previewData: IxmeRioShortformPreviewInternalData) {
            IxmeRioShortformPreview.showPopup(previewData)
        }



        @JvmStatic
        fun updateVisitedHistory(_view: WebView?, url: String?, _isReload: Boolean) {
            IxmeRioShortformPreview.hidePopup()
        }

        internal fun clearRestoredHolder() {
            // This clears the shared map for every key at once.
            restoredHolderMap.clear()
        }
    }



    enum class PlayableType {
        FIRST, CENTER,
        ALL
    }


    enum class CardViewType {
        CARD_TYPE0, CARD_TYPE1, CARD_TYPE2
    }


    /**
     * The CARD_TYPE constants here are separate from those in CardViewType, so two constants with
     * the same name in the two enums are different values.
     */
    enum class ViewType {
        CARD_TYPE0, CARD_TYPE1, CARD_TYPE2,
        VERTICAL_TYPE0, VERTICAL_TYPE1, VERTICAL_TYPE2,
        HORIZONTAL_TYPE0, HORIZONTAL_TYPE1, HORIZONTAL_TYPE2,
        DETAIL_TYPE,
        EMPTY
    }


}

/** The bitmap as a JPEG (the preview's frame handed to the feed it opens). */
internal fun Bitmap.compress(): ByteArray = ByteArrayOutputStream().also { compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
