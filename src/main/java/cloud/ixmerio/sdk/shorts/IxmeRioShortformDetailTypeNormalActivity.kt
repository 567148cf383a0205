/*
 * A full-screen feed activity that is launched through startActivity or intent. intent registers
 * the handler in handlers under the session id and packs the landing data, related data, start
 * position, shuffle flag, referrer and preview flag as extras. init reads those extras back into
 * fullSwipeFeedView and submits the landing data last.
 */
package cloud.ixmerio.sdk.shorts

import android.content.Context
import android.content.Intent
import androidx.core.app.ActivityOptionsCompat

/**
 * The full-screen feed of a collection, of a short's related shorts (IxmeRioShortformRelatedData)
 * or of a host page's choice: loads the shorts its landing data names and pages on while the user
 * swipes.
 */
internal class IxmeRioShortformDetailTypeNormalActivity : IxmeRioShortformDetailTypeBaseActivity() {
    /**
     * Read lazily, so the extra is looked up on first use; it is null when the intent carries no
     * landing data.
     */
    private val landingData: IxmeRioShortformRequiredLandingData? by lazy {
        @Suppress("DEPRECATION") intent.getParcelableExtra(EXTRA_LANDING_DATA)
    }

    companion object {
        private const val EXTRA_LANDING_DATA = "extra_landing_data"
        private const val EXTRA_RELATED_DATA = "extra_related_data"
        private const val EXTRA_START_POSITION_MS = "extra_start_position_ms"
        private const val EXTRA_SHUFFLE = "extra_shuffle"
        private const val EXTRA_REFERRER = "extra_referrer"
        private const val EXTRA_ENTER_PREVIEW = "extra_enter_preview"

        /**
         * Besides building the intent, this stores a non-null handler in handlers under the
         * landing data's session id, falling back to an empty key when there is none; a null
         * handler leaves handlers untouched. FLAG_ACTIVITY_NEW_TASK lets a non-activity context
         * start it.
         */
        internal fun intent(
            context: Context,
            data: IxmeRioShortformRequiredLandingData,
            handler: IxmeRioShortformHandler?,
            isEnterPreview: Boolean = false,
            startPositionMs: Long = 0L,
            shuffle: Boolean = false,
            relatedData: IxmeRioShortformRelatedData? = null,
            referrer: String? = null,
        ): Intent {
            handler?.let { handlers[data.ixmerioSessionId ?: ""] = it }
            return Intent(context, IxmeRioShortformDetailTypeNormalActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_LANDING_DATA, data)
                .putExtra(EXTRA_RELATED_DATA, relatedData)
                .putExtra(EXTRA_START_POSITION_MS, startPositionMs)
                .putExtra(EXTRA_SHUFFLE, shuffle)
                .putExtra(EXTRA_REFERRER, referrer)
                .putExtra(EXTRA_ENTER_PREVIEW, isEnterPreview)
                .putExtra(EXTRA_IXMERIO_SESSION_ID, data.ixmerioSessionId)
        }

        internal fun startActivity(
            context: Context,
            data: IxmeRioShortformRequiredLandingData,
            handler: IxmeRioShortformHandler?,
            isEnterPreview: Boolean = false,
            startPositionMs: Long = 0L,
            shuffle: Boolean = false,
            relatedData: IxmeRioShortformRelatedData? = null,
            referrer: String? = null,
        ) {
            val intent = intent(context, data, handler, isEnterPreview, startPositionMs, shuffle, relatedData, referrer)
            // The preview's transition options are used for one launch only: they are read and
            // then cleared, so a later launch without a preview gets no leftover animation.
            val activityOptionsCompat: ActivityOptionsCompat? = IxmeRioShortform.activityOptionsCompatForPreviewTransitionAnimation
            IxmeRioShortform.activityOptionsCompatForPreviewTransitionAnimation = null
            context.startActivity(intent, activityOptionsCompat?.toBundle())
        }
    }

    /** Runs from the base's onCreate: the feed gets the intent's settings, then loads. */
    override fun init() {
        // The referrer, session id, related data, start position and shuffle are set on the feed
        // before submit below.
        fullSwipeFeedView.setReferrer(intent.getStringExtra(EXTRA_REFERRER))
        fullSwipeFeedView.ixmerioSessionId = ixmerioSessionId
        @Suppress("DEPRECATION")
        fullSwipeFeedView.setRelatedData(intent.getParcelableExtra(EXTRA_RELATED_DATA))
        fullSwipeFeedView.seekToStarted(intent.getLongExtra(EXTRA_START_POSITION_MS, 0L))
        // Shuffle is only switched on here, never off; when the extra is missing, the feed is left
        // as it is.
        if (intent.getBooleanExtra(EXTRA_SHUFFLE, false)) fullSwipeFeedView.enableShuffle()
        // The landing data may be null when the extra was missing; it is still passed on.
        fullSwipeFeedView.submit(landingData)
    }
}
