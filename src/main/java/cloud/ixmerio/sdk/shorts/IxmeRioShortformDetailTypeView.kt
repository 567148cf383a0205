/*
 * Hosts a full-screen, page-snapping vertical feed of short videos and wires it to a view model
 * and an app-supplied handler. Scrolling publishes the playable and visible positions and, near
 * either end, asks the view model for earlier or later pages, or falls back to a registered
 * more-task. View-model LiveData (list, error, loading) and the base view's event LiveData are
 * observed only when the context is a LifecycleOwner; each one is forwarded to the handler or to
 * view state. An app can supply its own id list and a listener that returns further ids, and an
 * atomic lock allows only one such fetch at a time.
 */
package cloud.ixmerio.sdk.shorts

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import cloud.ixmerio.sdk.common.IxmeRioCommonError
import cloud.ixmerio.sdk.common.IxmeRioCommonErrorData
import cloud.ixmerio.sdk.common.extension.errorIxmeRioLog
import cloud.ixmerio.sdk.network.IxmeRioNetwork
import cloud.ixmerio.sdk.network.response.IxmeRioShortformCollectionResponse
import cloud.ixmerio.sdk.network.response.IxmeRioShortformData
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The detail variant of the shortform view. Views are found lazily in the inflated layout, and the
 * init block registers the adapter and observers.
 */
public class IxmeRioShortformDetailTypeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,) : IxmeRioShortformBaseTypeView(context, attrs, defStyleAttr, IxmeRioShortform.ViewType.DETAIL_TYPE) {
    /**
     * The inflated layout. The RecyclerView, empty view, back button and progress bar below are
     * all looked up in it on first access.
     */
    private val view by lazy(ViewInitializer(context, this@IxmeRioShortformDetailTypeView))
    private val recyclerView by lazy<RecyclerView> {
        view.findViewById<RecyclerView>(R.id.recyclerView)!!
    }
    private val emptyView by lazy<View> {
        view.findViewById<View>(R.id.emptyView)!!
    }
    private val backButton by lazy<View> {
        view.findViewById<View>(R.id.backButton)!!
    }
    internal val progressBar by lazy<View> {
        view.findViewById<View>(R.id.progressBar)!!
    }
    private val layoutManager = IxmeRioShortformLayoutManager(context, this@IxmeRioShortformDetailTypeView)
    private val pagerSnapHelper = PagerSnapHelper()
    private var progressJob: Job? = null
    /**
     * Declared but never started anywhere in this class.
     */
    private var isShortformEndedJob: Job? = null

    /**
     * Turns scroll distance into the index of the page that should play. It also reports the range
     * of visible adapter positions, and it ignores dx and dy.
     */
    private val findPositionScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            val extent = recyclerView.computeVerticalScrollExtent()
            // The extent is zero before the first layout, and dividing by it would give NaN or
            // infinity.
            if (extent == 0) {
                return
            }
            // The scroll offset measured in viewport heights and rounded. Example: an extent of
            // 2000 and an offset of 3100 give 1.55, which rounds to 2. A half-swiped page
            // therefore counts as the one it is nearest to.
            val playablePosition = (recyclerView.computeVerticalScrollOffset()
                .toDouble() / extent).roundToInt()

            // Comparing before assigning means observers are only notified when the index actually
            // changes, not on every scroll pixel.
            if (playablePositionLiveData.value != listOf(playablePosition)) {
                playablePositionLiveData.value = listOf(playablePosition)
            }

            // The inclusive range from the first to the last visible position. If nothing is laid
            // out, both ends are -1 and the list is [-1].
            val visiblePositions = (layoutManager.findFirstVisibleItemPosition()..layoutManager.findLastVisibleItemPosition()).toList()
            if (visiblePositionLiveData.value != visiblePositions) {
                visiblePositionLiveData.value = visiblePositions
            }
        }
    }
    init {
        // Each adapter page fills the viewport, so the snap helper settles every fling on exactly
        // one page. Item animations are turned off.
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        pagerSnapHelper.attachToRecyclerView(recyclerView)
        recyclerView.itemAnimator = null
        recyclerView.addOnScrollListener(findPositionScrollListener)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // A null maxCount means no limit. Once the list holds maxCount items, no paging is
                // requested.
                if ((getMaxCount() ?: Int.MAX_VALUE) <= adapter.currentList.size) {
                    return
                }

                // More
                if (layoutManager.findFirstVisibleItemPosition() < 3) {
                    if (viewModel.hasPreviousInternal()) {
                        viewModel.previousInternal()
                    }
                }
                // Example: 10 items with position 8 as the last visible one gives 2, which is
                // below 3, so the next page is requested. If the view model has nothing further,
                // the registered moreTask runs; when none is set, the default paginated request
                // runs.
                if (adapter.currentList.size - layoutManager.findLastVisibleItemPosition() < 3) {
                    if (viewModel.hasMoreInternal()) {
                        viewModel.moreInternal()
                    } else {
                        val mt = moreTask
                        if (mt == null) {
                            internalMoreTask()
                        } else {
                            mt.invoke()
                        }
                    }
                }

                // LastList
                if (adapter.currentList.size - layoutManager.findLastCompletelyVisibleItemPosition() == 1) {
                    // Outside a LifecycleOwner context this step is silently skipped.
                    val owner = context as? LifecycleOwner
                    owner?.lifecycleScope?.launch(Dispatchers.Main) {
                        scrollStateChangedLoad(this@IxmeRioShortformDetailTypeView, context)
                    }
                }
            }
        })

        if (context is LifecycleOwner) {
            viewModel.list.observe(context) { list ->
                val realList = getMaxCount()?.let { list.take(it) } ?: list
                shortsCurrentListLiveData.value = realList
                // The commit callback runs once DiffUtil has applied the list. Visibility and the
                // pending scroll are therefore based on the list as displayed.
                adapter.submitList(realList) {
                    emptyView.visibility = if (adapter.currentList.isEmpty()) View.VISIBLE else View.INVISIBLE
                    // The back button appears only when it is enabled and the list is empty.
                    // Otherwise the user has no way out of an empty screen.
                    backButton.visibility = if (isVisibleBackButton() && adapter.currentList.isEmpty()) View.VISIBLE else View.INVISIBLE

                    // A position set through scrollPositionAfterSubmit is used once, on the next
                    // submit, and then cleared.
                    positionAfterSubmit?.let {
                        layoutManager.scrollToPositionWithOffset(it, 0)
                        positionAfterSubmit = null
                    }

                    if (realList.isEmpty()) {
                        handler.onEvent(context, null, "DETAIL_EMPTY", emptyMap())
                    }
                }
            }
            // Only IxmeRioCommonError values reach the app handler. Any other error is just
            // logged.
            viewModel.error.observe(context) { error ->
                if (error is IxmeRioCommonError) {
                    handler.onError(context, error)
                } else {
                    errorIxmeRioLog(error.toString())
                }
            }
            viewModel.loading.observe(context) {
                // Cancels any running progress loop before each change. Repeated true values then
                // never leave two loops running, and false stops the loop before hiding the bar.
                progressJob?.cancel()
                if (it) {
                    progressJob = context.lifecycleScope.launch {
                        progressLoop(this@IxmeRioShortformDetailTypeView)
                    }
                } else {
                    progressBar.visibility = View.GONE
                }
            }
            productDataLiveData.observe(context) {
                if (it == null) return@observe

                val product = it.first
                // A click without an index is dropped, and so is a null value.
                val productIndex = it.second ?: return@observe
                handler.onClickProductListener?.onClick(context, product, productIndex)
            }
            bannerDataLiveData.observe(context) {
                if (it == null) return@observe

                val banner = it.first
                val bannerIndex = it.second ?: return@observe
                handler.onClickBannerListener?.onClick(context, banner, bannerIndex)
            }
            onEventLiveData.observe(context) {
                if (it == null) return@observe
                handler.onEvent(it.activity, it.webView, it.command, it.payload)
            }
            shareDataLiveData.observe(context) {
                if (it == null) return@observe
                handler.onShare(it.first, it.second)
            }
            shareUrlLiveData.observe(context) {
                if (it == null) return@observe
                handler.onShare(it.first, it.second)
            }
            onShortsAttachedLiveData.observe(context) {
                if (it == null) return@observe
                handler.onShortsAttached(it)
            }
            onShortsDetachedLiveData.observe(context) {
                if (it == null) return@observe
                handler.onShortsDetached(it)
            }
            enableSwipeDownLiveData.observe(context) {
                if (it == null) return@observe
                setSwipeEnable(it)
            }
        } else {
            // Without a LifecycleOwner nothing is observed. The list, errors and clicks never
            // reach the UI or the handler.
            Log.e("IxmeRioShortform", IxmeRioCommonErrorData.REQUIRED_COMPONENT_ACTIVITY.toString())
        }

        backButton.setOnClickListener {
            (context as? Activity)?.finish()
        }
    }
    /**
     * Clears state, stops position tracking and runs the detach path, so playback stops while the
     * view stays on screen.
     */
    public override fun disablePlayVideos() {
        clear()
        recyclerView.removeOnScrollListener(findPositionScrollListener)
        onViewDetachedFromWindow()
    }

    public override fun enablePlayVideos() {
        clear()
        onViewAttachedToWindow()
        // Calls the listener directly so the current playable and visible positions are published
        // again without waiting for a scroll.
        findPositionScrollListener.onScrolled(
            recyclerView,
            recyclerView.scrollX,
            recyclerView.scrollY
        )
        // Removing before adding keeps the listener registered once, even if enable is called
        // twice.
        recyclerView.removeOnScrollListener(findPositionScrollListener)
        recyclerView.addOnScrollListener(findPositionScrollListener)
    }

    public fun getCurrentIndex(): Int {
        // Returns 0 before the first scroll event has set a position.
        return playablePositionLiveData.value?.firstOrNull() ?: 0
    }

    public fun getHasMore(): Boolean {
        return viewModel.hasMore
    }

    public fun getInitializeErrorLiveData(): LiveData<Boolean> {
        return viewModel.initializeError
    }

    public fun getInitializeSuccessLiveData(): LiveData<IxmeRioShortformCollectionResponse> {
        return viewModel.initializeSuccess
    }

    /**
     * 설정된 reference 값을 반환
     */
    public fun getReference(): String? {
        return viewModel.reference
    }

    public fun getShortsList(): List<IxmeRioShortformData> {
        // Returns the full view-model list, which may be longer than the maxCount-trimmed list on
        // screen.
        return viewModel.list.value ?: emptyList()
    }

    internal var ixmerioSessionId: String? = null
        /**
         * Also passes the id to the adapter, so items created later carry the same session.
         */
        internal set(value) {
            adapter.ixmerioSessionId = value
            field = value
        }

    internal val isShowShortformEnd = AtomicBoolean(false)
    private val moreLock = AtomicBoolean(false)

    internal fun internalMoreTask() {
        // The default page size, used by the scroll listener when no moreTask is set. It is 10
        // unless the SDK config overrides it.
        val count = IxmeRioNetwork.shortsConfig?.sdk?.detailApiPaginationCount ?: 10
        viewModel.more(count)
    }

    private var positionAfterSubmit: Int? = null

    /**
     * Runs when the view model reports no further pages. It is set through setMoreTask or
     * setShortformIdsData.
     */
    private var moreTask: (() -> Unit)? = null

    /**
     * When set, submit() loads these ids instead of querying by collection, tags, brand and skus.
     */
    private var shortformIdsData: IxmeRioShortformIdsData? = null
    private var shortformIdsHasMore = false

    public override fun setScrollEnabled(isEnabled: Boolean) {
        // suppressLayout blocks both layout and scrolling, so false freezes the feed on its
        // current page.
        recyclerView.suppressLayout(!isEnabled)
    }

    internal fun submit(landingData: IxmeRioShortformRequiredLandingData? = null) {
        if (landingData == null) return
        // The number of items in the first request, 3 unless the SDK config says otherwise.
        val initializeCount = IxmeRioNetwork.shortsConfig?.sdk?.detailApiInitializeCount ?: 3

        viewModel.shorts(
            landingData.shortsId,
            landingData.shortsCollectionId,
            initializeCount,
            true,
            null,
            landingData.tags,
            landingData.tagSearchOperator,
            landingData.brands,
            landingData.skus,
        )
    }

    public override fun submit() {
        // Clears the current state before requesting, so the new result replaces the old list.
        clear()
        val initializeCount = IxmeRioNetwork.shortsConfig?.sdk?.detailApiInitializeCount ?: 3
        val ids = shortformIdsData

        if (ids == null) {
            viewModel.shorts(
                null,
                getShortsCollectionId(),
                initializeCount,
                true,
                null,
                getHashTags(),
                getTagSearchOperator(),
                brand,
                getSkus(),
            )
        } else {
            viewModel.shorts(
                ids.ids,
                ids.currentId
            )
        }
    }

    /**
     * Loads an app-supplied id list with currentId as the focus, bypassing both shortformIdsData
     * and clear().
     */
    public fun submit(shortformIds: List<IxmeRioShortformIdData>? = null, currentId: String?) {
        viewModel.shorts(
            shortformIds,
            currentId
        )
    }

    /**
     * Detail Type 의 More 함수
     *
     * shortformIds 가 null 이면 아무 작업도 하지 않음.
     *
     * @param shortformIds: [IxmeRioShortformIdData] 배열
     * @param hasMore 다음 데이터 요청 여부
     * @param finallyCallback 요청 완료 후 호출되는 콜백
     */
    public fun more(
        shortformIds: List<IxmeRioShortformIdData>? = null,
        hasMore: Boolean = false,
        finallyCallback: () -> Unit,
    ) {
        // A null list returns before finallyCallback is called, so callers that hold a lock must
        // release it themselves.
        shortformIds ?: return
        viewModel.more(shortformIds, hasMore, finallyCallback)
    }

    internal fun isVisibleBackButton(): Boolean {
        return visibleBackButtonLiveData.value ?: false
    }

    internal fun sendComment(comment: String) {
        commentLiveData.value = comment
    }

    /**
     * 현재 뷰의 재생 시작 위치를 설정하는 함수.
     */
    public fun seekToStarted(position: Long) {
        // The adapter keeps this value and uses it as the start time for playback.
        adapter.startPositionMs = position
    }

    public override fun scrollToTop(isSmooth: Boolean) {
        if (isSmooth) {
            // The smooth path animates through pages. The other path jumps straight to the first
            // page, aligned to the top.
            recyclerView.smoothScrollToPosition(0)
        } else {
            layoutManager.scrollToPositionWithOffset(0, 0)
        }
    }

    public fun scrollPositionAfterSubmit(position: Int) {
        // Applied only after the next list submission commits; until then nothing moves.
        positionAfterSubmit = position
    }

    public fun onBackPressed() {
        onBackPressedLiveData.value = true
    }

    internal fun setKeyboardHeight(height: Int) {
        keyboardHeightLiveData.value = height
    }

    internal fun setCommentInputHeight(height: Int) {
        commentInputHeightLiveData.value = height
    }

    public fun setRelatedData(relatedData: IxmeRioShortformRelatedData?) {
        viewModel.relatedData = relatedData
    }

    /**
     * 스와이프를 허용할 것인지 설정
     *
     * @param enable: True 일 경우 허용
     */
    internal fun setSwipeEnable(enable: Boolean) = recyclerView.suppressLayout(!enable)

    /**
     * 숏폼 UI 컴포넌트의 Paddings을 지정된 값으로 설정합니다.
     *
     * 이 함수를 호출하면 해당 뷰의 왼쪽, 위쪽, 오른쪽 및 아래쪽 여백이 변경됩니다.
     *
     * @param left 왼쪽 여백. 기본값은 0입니다.
     * @param top 위쪽 여백. 기본값은 0입니다.
     * @param right 오른쪽 여백. 기본값은 0입니다.
     * @param bottom 아래쪽 여백. 기본값은 0입니다.
     */
    @JvmOverloads
    public fun setUIComponentPadding(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
        adapter.safeArea = IxmeRioShortformSafeArea(
            bottom = bottom,
            top = top,
            right = right,
            left = left,
        )
    }

    /**
     * Initialized lazily and not read anywhere in this class.
     */
    private val space by lazy(SpaceInitializer(context))

    internal fun setVisibleBackButton(value: Boolean) {
        visibleBackButtonLiveData.value = value
    }

    /**
     * 리스트 끝 근처까지 스크롤되었고 더 불러올 데이터가 없을 때 호출할 작업을 등록
     *
     * null 이면 기본 페이지네이션 요청을 사용함.
     *
     * @param moreTask: 리스트 끝 근처에서 호출될 작업
     */
    public fun setMoreTask(moreTask: (() -> Unit)?) {
        this.moreTask = moreTask
    }

    /**
     * 더보기 요청 시 사용할 ShortformIdsData 와 리스너를 설정함.
     *
     * 더보기 요청이 이미 진행 중이면 새 요청은 무시됨.
     *
     * @param shortformIdsData ID 값 데이터
     * @param moreFutureListener 더보기 결과를 받는 Future 타입 리스너
     */
    public fun setShortformIdsData(
        shortformIdsData: IxmeRioShortformIdsData,
        moreFutureListener: IxmeRioShortformMoreFutureListener?
    ) {
        this.shortformIdsData = shortformIdsData

        // Replaces any task set earlier through setMoreTask.
        setMoreTask {
            // getAndSet returns the previous value. While a fetch is in flight, repeated scroll
            // triggers return here.
            if (moreLock.getAndSet(true)) {
                return@setMoreTask
            }
            (context as? LifecycleOwner)?.lifecycleScope?.launch {
                // The app's listener hands the next ids (its Future is waited for off the main
                // thread); the lock opens again once they are loaded.
                val result = withContext(Dispatchers.IO) { runCatching { moreFutureListener?.onMore()?.get() }.getOrNull() }
                // more() returns without its callback when the ids are null, so the lock is
                // released here; otherwise no later fetch could run.
                if (result?.ids == null) moreLock.set(false)
                more(
                    result?.ids,
                    result?.hasMore ?: false
                ) {
                    // Releases the lock once the view model has finished handling the new ids.
                    moreLock.set(false)
                }
            }
        }
    }

    public fun setShortformIdsData(
        shortformIdsData: IxmeRioShortformIdsData,
        moreSuspendListener: IxmeRioShortformMoreSuspendListener?
    ) {
        this.shortformIdsData = shortformIdsData

        // The suspending counterpart of the Future-based overload, with the same single-fetch
        // locking.
        setMoreTask {
            if (moreLock.getAndSet(true)) {
                return@setMoreTask
            }
            (context as? LifecycleOwner)?.lifecycleScope?.launch {
                // The app's listener hands the next ids; the lock opens again once they are loaded.
                val result = try {
                    // Runs in lifecycleScope on the main dispatcher. The listener decides which
                    // thread it uses.
                    moreSuspendListener?.onMore()
                } catch (e: CancellationException) {
                    // Rethrown so lifecycle cancellation still stops the coroutine. Every other
                    // error is treated as no result.
                    throw e
                } catch (e: Throwable) {
                    null
                }
                // As in the Future variant, a null result has to release the lock here, because
                // more() skips its callback.
                if (result?.ids == null) moreLock.set(false)
                more(
                    result?.ids,
                    result?.hasMore ?: false
                ) {
                    moreLock.set(false)
                }
            }
        }
    }
}
