/*
 * Opens a full-screen swipe feed for a given list of shortform ids. The companion stores the ids
 * data, and a non-null handler, in maps keyed by session id before building the launch intent. The
 * activity reads that data back once, falling back to the parcelled extra, and submits it to
 * fullSwipeFeedView in init. onCreate passes referrer, session, handler and a listener to the
 * feed. Event traces are sent when the first item loads and on each destroy, while the map entry
 * is removed only when finishing.
 */
package cloud.ixmerio.sdk.shorts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat

internal class IxmeRioShortformDetailTypeForIdsActivity : IxmeRioShortformDetailTypeBaseActivity(){

    /**
     * Read from the map by session id, falling back to the intent extra when the map has no entry.
     * lazy caches the first lookup, so the onDestroy removal does not affect it afterwards.
     */
    private val shortformIdsData: IxmeRioShortformIdsData? by lazy {
        shortformIdsDataMap[ixmerioSessionId]
            ?: intent.extras?.get(EXTRA_SHORTFORM_IDS) as? IxmeRioShortformIdsData
    }

    companion object {
        private const val EXTRA_SHORTFORM_IDS = "extra_shortform_ids"
        /**
         * Process-wide store keyed by session id. intent() adds or overwrites the entry and
         * onDestroy removes it when the activity is finishing.
         */
        internal val shortformIdsDataMap = HashMap<String, IxmeRioShortformIdsData>()

        /**
         *
         *  숏폼 고유값 리스트 타입에 해당하는 데이터를 Intent에 담아 리턴합니다.
         *
         */
        internal fun intent(
            context: Context,
            data: IxmeRioShortformIdsData,
            handler: IxmeRioShortformHandler?,
            ixmerioSessionId:String
        ): Intent {
            // A null handler leaves any earlier entry for this session, and the global
            // IxmeRioShortform.handler, unchanged.
            handler?.let {
                handlers[ixmerioSessionId] = it
                IxmeRioShortform.handler = it
            }
            // This overwrites any earlier data for the same session id. The data also travels as
            // an intent extra, so the activity can still read it if the map entry is gone.
            shortformIdsDataMap[ixmerioSessionId] = data
            return Intent(context, IxmeRioShortformDetailTypeForIdsActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_SHORTFORM_IDS, data)
                .putExtra("extra_ixmerio_session_id", ixmerioSessionId)
        }

        /**
         *
         * 숏폼 고유값 리스트 타입의 상세 화면을 시작합니다.
         *
         */
       internal fun startActivity(
            context: Context,
            data: IxmeRioShortformIdsData,
            handler: IxmeRioShortformHandler?,
            ixmerioSessionId: String
        ) {
           val activityOptionsCompat: ActivityOptionsCompat? = IxmeRioShortform.activityOptionsCompatForPreviewTransitionAnimation
           // The transition options are used for one launch only, then cleared, so the next launch
           // starts without them.
           if (activityOptionsCompat != null) {
               context.startActivity(intent(context, data, handler, ixmerioSessionId), activityOptionsCompat.toBundle())
               IxmeRioShortform.activityOptionsCompatForPreviewTransitionAnimation = null
           } else {
               context.startActivity(intent(context, data, handler, ixmerioSessionId))
           }
        }
    }

    override fun init() {
        val ids = shortformIdsData?.ids
        // With null data or null ids, the feed gets an empty list and no current id.
        if (ids != null) {
            fullSwipeFeedView.submit(ids, shortformIdsData?.currentId)
        } else {
            fullSwipeFeedView.submit(emptyList(), null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fullSwipeFeedView.setReferrer(shortformIdsData?.referrer)
        fullSwipeFeedView.ixmerioSessionId = ixmerioSessionId
        fullSwipeFeedView.handler = handler
        // The suspend listener wins when both are set. If neither is set, setShortformIdsData is
        // not called.
        this.shortformIdsData?.let { data ->
            if (IxmeRioShortform.moreSuspendListener != null) {
                fullSwipeFeedView.setShortformIdsData(data, IxmeRioShortform.moreSuspendListener!!)
            } else if (IxmeRioShortform.moreFutureListener != null) {
                fullSwipeFeedView.setShortformIdsData(data, IxmeRioShortform.moreFutureListener!!)
            }
        }
        fullSwipeFeedView.getInitializeSuccessLiveData().observe(this){
            val firstShorts = it.shortsList?.firstOrNull()
            // No trace is sent when the list is null or empty, or when the first item has no srn.
            val firstShortsId = firstShorts?.srn ?: return@observe
            fullSwipeFeedView.sendEventTrace(firstShortsId, "DETAIL_ON_PLAYER_SHOW", "VIEW", "DETAIL", ixmerioSessionId = ixmerioSessionId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // During recreation isFinishing is false, so the entry stays for the new instance to find.
        if (isFinishing) {
            shortformIdsDataMap.remove(ixmerioSessionId)
        }
        // getOrNull gives null for an out-of-range index, such as on an empty list, so no dismiss
        // trace is sent then.
        val currentShorts = fullSwipeFeedView.getShortsList().getOrNull(fullSwipeFeedView.getCurrentIndex())
        val shortsId = currentShorts?.srn ?: return
        fullSwipeFeedView.sendEventTrace(shortsId, "DETAIL_ON_PLAYER_DISMISS", "VIEW", "DETAIL", ixmerioSessionId = ixmerioSessionId)
    }
}
