/*
 * Shows short-form videos in a vertical grid backed by a RecyclerView, loading them through the
 * view model and reporting what is shown. submit() clears state and requests the first page. The
 * view model's list LiveData then fills the adapter, and a scroll listener asks for more pages
 * near the end. Observers are attached only when the context is a LifecycleOwner, and both first
 * and paged loads report a COLLECTION_SHOW event. A second scroll listener turns the visible rows
 * into playable and visible position sets, which enablePlayVideos and disablePlayVideos switch on
 * and off.
 */
package cloud.ixmerio.sdk.shorts

import android.content.Context
import android.graphics.Rect
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.util.SparseArray
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import cloud.ixmerio.sdk.common.IxmeRioCommon
import cloud.ixmerio.sdk.common.IxmeRioCommonError
import cloud.ixmerio.sdk.common.IxmeRioCommonErrorData
import cloud.ixmerio.sdk.common.extension.errorIxmeRioLog
import cloud.ixmerio.sdk.common.extension.isTablet
import cloud.ixmerio.sdk.common.extension.toDp
import cloud.ixmerio.sdk.network.IxmeRioNetwork
import com.google.gson.Gson

class IxmeRioShortformVerticalTypeView : IxmeRioShortformBaseTypeView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    /**
     * Kotlin runs the property initializers before this body, so findPositionScrollListener
     * already exists here; the first access to recyclerView inflates the layout through the lazy
     * view.
     */
    constructor(context: Context, attr: AttributeSet?, defStyle: Int): super(context, attr, defStyle, IxmeRioShortform.ViewType.VERTICAL_TYPE1) {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // With no item animator, the full payload rebind after each submit runs without change
        // animations.
        recyclerView.itemAnimator = null
        recyclerView.addOnScrollListener(findPositionScrollListener)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Paging stops once the list holds maxCount items. With no
                // maxCount, this check never stops paging.
                if ((getMaxCount() ?: Int.MAX_VALUE) <= adapter.currentList.size) return

                // With 20 items and the last visible at position 18, 20 - 18 = 2 is under 3, so
                // the next page is requested. This runs only on scroll state changes, not on every
                // scrolled pixel.
                if (adapter.currentList.size - layoutManager.findLastVisibleItemPosition() < 3) {
                    viewModel.more(IxmeRioNetwork.shortsConfig?.sdk?.listApiPaginationCount ?: 10, true)
                }
            }
        })
        recyclerView.addItemDecoration(itemDecoration())
        // Without a LifecycleOwner context nothing is observed, so data never reaches the adapter
        // and only an error is logged.
        if (context is LifecycleOwner) {
            viewModel.list.observe(context) {
                // The list is cut to maxCount before submitting, so a page that overshoots the
                // limit still shows at most maxCount items. The block runs after the diff is
                // committed.
                adapter.submitList(getMaxCount()?.let { max -> it.take(max) } ?: it) {
                    // Every item is notified with the "payload" payload, so bound holders are
                    // rebound even when the diff saw no change.
                    adapter.notifyItemRangeChanged(0, adapter.itemCount, "payload")
                    // While moreSuccess holds no value, no page has been appended yet, so the list
                    // jumps to the top. Lists grown by paging keep their scroll position.
                    if (viewModel.moreSuccess.value == null) {
                        layoutManager.scrollToPositionWithOffset(0, 0)
                    }
                    emptyView.visibility = if (adapter.currentList.isNotEmpty()) View.INVISIBLE else View.VISIBLE
                }
            }
            viewModel.error.observe(context) {
                // Only IxmeRioCommonError reaches the host handler; any other error is just
                // logged.
                if (it is IxmeRioCommonError)
                    handler?.onError(context, it)
                else
                    errorIxmeRioLog(it.toString())

            }
            viewModel.loading.observe(context) {
                // Loading state is not shown in this view
            }
            // values holds the "VERTICAL" label, viewTypeToString when not null, the loaded
            // shortsIds as JSON and the current query settings as JSON.
            viewModel.initializeSuccess.observe(context) {
                handler?.onEvent(context, null, "COLLECTION_SHOW", IxmeRioShortformMessageTemplateInNative(
                    "VERTICAL"
                ).toMap())
                viewModel.sendEventTrace(
                    srn = it.srn,
                    eventName = "COLLECTION_SHOW",
                    eventType = "VIEW",
                    eventCategory = "COLLECTION",
                    ixmerioSessionId = ixmerioSessionId,
                    values = listOfNotNull("VERTICAL", viewTypeToString, Gson().toJson(it.shortsList?.mapNotNull { it.shortsId }), Gson().toJson(
                        IxmeRioShortformCollectionData(
                            null,
                            getShortsCollectionId(),
                            getHashTags(),
                            getTagSearchOperator(),
                            brand,
                            getSkus(),
                            viewModel.shuffle,
                            null
                        )
                    ))
                )
            }
            // Each successful page sends the same event as the first load, built from that page's
            // response.
            viewModel.moreSuccess.observe(context) {
                handler?.onEvent(context, null, "COLLECTION_SHOW", IxmeRioShortformMessageTemplateInNative(
                    "VERTICAL"
                ).toMap())
                viewModel.sendEventTrace(
                    srn = it.srn,
                    eventName = "COLLECTION_SHOW",
                    eventType = "VIEW",
                    eventCategory = "COLLECTION",
                    ixmerioSessionId = ixmerioSessionId,
                    values = listOfNotNull("VERTICAL", viewTypeToString, Gson().toJson(it.shortsList?.mapNotNull { it.shortsId }), Gson().toJson(
                        IxmeRioShortformCollectionData(
                            null,
                            getShortsCollectionId(),
                            getHashTags(),
                            getTagSearchOperator(),
                            brand,
                            getSkus(),
                            viewModel.shuffle,
                            null
                        )
                    ))
                )
            }
        } else
            Log.e("IxmeRioShortform", IxmeRioCommonErrorData.REQUIRED_COMPONENT_ACTIVITY.toString())
    }

    private val view: View by lazy {
        // The layout is inflated into this view itself, so its children become this view's
        // children.
        ConstraintLayout.inflate(context, R.layout.view_short_form_vertical_swipe_ixmerio, this)
    }
    /**
     * The !! throws if the inflated layout has no view with this id.
     */
    private val recyclerView: RecyclerView by lazy { view.findViewById<RecyclerView>(R.id.recyclerView)!! }
    private val emptyView: View by lazy { view.findViewById<View>(R.id.emptyView)!! }
    /**
     * Starts with 3 columns on a tablet and 2 otherwise, before any setSpanCount call.
     */
    private val layoutManager: GridLayoutManager by lazy { GridLayoutManager(context, if (context.isTablet()) 3 else 2, RecyclerView.VERTICAL, false) }

    /**
     * This is the real column count, which on a tablet is one more than realSpanCount.
     */
    val spanCount: Int
        get() {
            return layoutManager.spanCount
        }
    /**
     * Keeps the count the caller asked for, which the decoration uses to choose its single-column
     * spacing.
     */
    private var realSpanCount = 2
    /**
     * Card types without a case here leave the adapter's view type unchanged.
     */
    fun setViewType(type: IxmeRioShortform.CardViewType) {
        when(type){
            IxmeRioShortform.CardViewType.CARD_TYPE0 -> adapter.setCustomViewType(IxmeRioShortform.ViewType.VERTICAL_TYPE0)
            IxmeRioShortform.CardViewType.CARD_TYPE1 -> adapter.setCustomViewType(IxmeRioShortform.ViewType.VERTICAL_TYPE1)
            IxmeRioShortform.CardViewType.CARD_TYPE2 -> adapter.setCustomViewType(IxmeRioShortform.ViewType.VERTICAL_TYPE2)
            else -> {}
        }
    }
    fun setSpanCount(spanCount: Int) {
        realSpanCount = spanCount
        // A request of 2 gives 3 columns on a tablet and 2 elsewhere. The decoration is replaced
        // so its offsets follow the new count.
        layoutManager.spanCount = if (context.isTablet()) spanCount + 1 else spanCount
        itemDecoration?.let { recyclerView.removeItemDecoration(it) }
        recyclerView.addItemDecoration(itemDecoration())
    }
    private var itemDecoration: RecyclerView.ItemDecoration? = null
    /**
     * The scroll callback is called by hand so playable positions are published at once, without
     * waiting for the user to scroll.
     */
    override fun enablePlayVideos() {
        clear()
        onViewAttachedToWindow()
        findPositionScrollListener.onScrolled(recyclerView, recyclerView.scrollX, recyclerView.scrollY)
        // Removing before adding keeps the listener from being registered twice after repeated
        // calls.
        recyclerView.removeOnScrollListener(findPositionScrollListener)
        recyclerView.addOnScrollListener(findPositionScrollListener)
    }

    override fun disablePlayVideos() {
        clear()
        // With the listener removed, scrolling no longer updates the playable and visible
        // positions until enablePlayVideos runs.
        recyclerView.removeOnScrollListener(findPositionScrollListener)
        onViewDetachedFromWindow()
    }

    /**
     * Made once per view instance and sent with each COLLECTION_SHOW trace from this view.
     */
    private val ixmerioSessionId = IxmeRioCommon.makeIxmerioSeesionId()

    override fun submit() {
        // Without an access key nothing is cleared or requested.
        if (IxmeRioCommon.accessKey() == null) return
        clear()
        // Asks for listApiInitializeCount items, or 10 when no config is loaded.
        viewModel.shorts(null, getShortsCollectionId(), IxmeRioNetwork.shortsConfig?.sdk?.listApiInitializeCount ?: 10, null, true, getHashTags(), getTagSearchOperator(), brand, getSkus())
    }

    /**
     * Only the decoration held in itemDecoration is swapped out. A later setSpanCount drops it
     * again in favor of the built-in spacing.
     */
    fun addItemDecoration(decor: RecyclerView.ItemDecoration) {
        itemDecoration?.let { recyclerView.removeItemDecoration(it) }
        itemDecoration = decor
        recyclerView.addItemDecoration(decor)
    }
    /**
     * The LinearSnapHelper makes a fling settle on the item nearest the edge; attaching null
     * detaches it.
     */
    private val pagerSnapHelper = LinearSnapHelper()
    fun enableSnap() {
        pagerSnapHelper.attachToRecyclerView(recyclerView)
    }
    fun disableSnap() {
        pagerSnapHelper.attachToRecyclerView(null)
    }
    override fun setScrollEnabled(isEnabled: Boolean) {
        // Suppressing layout also blocks scrolling, so true here means scrolling is off.
        recyclerView.suppressLayout(!isEnabled)
    }
    override fun scrollToTop(isSmooth: Boolean) {
        if (isSmooth) {
            recyclerView.smoothScrollToPosition(0)
        } else {
            layoutManager.scrollToPositionWithOffset(0, 0)
        }
    }

    /**
     * The built decoration is stored in itemDecoration so setSpanCount and addItemDecoration can
     * remove it later.
     */
    private fun itemDecoration(): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val position: Int = parent.getChildAdapterPosition(view)
                // With the default span size of one per item, position % spanCount gives the
                // item's column.
                if (realSpanCount == 1) {
                    // With one column every item gets 16 at both sides; on a tablet the request of
                    // one gives two columns and the branches below.
                    if (spanCount == 1) {
                        // 한 개 보여줄 때
                        outRect.top = 8.toDp(view.context).toInt()
                        outRect.bottom = 8.toDp(view.context).toInt()
                        outRect.left = 16.toDp(view.context).toInt()
                        outRect.right = 16.toDp(view.context).toInt()
                    } else if (position % spanCount == 0) {
                        // 첫번째 아이템일 때
                        outRect.top = 8.toDp(view.context).toInt()
                        outRect.bottom = 8.toDp(view.context).toInt()
                        outRect.left = 16.toDp(view.context).toInt()
                        outRect.right = 6.toDp(view.context).toInt()
                    } else if (position % spanCount == (spanCount - 1)) {
                        // 마지막 아이템일 때
                        outRect.top = 8.toDp(view.context).toInt()
                        outRect.bottom = 8.toDp(view.context).toInt()
                        outRect.left = 5.toDp(view.context).toInt()
                        outRect.right = 16.toDp(view.context).toInt()
                    } else {
                        // 중간 아이템일 때
                        outRect.top = 8.toDp(view.context).toInt()
                        outRect.bottom = 8.toDp(view.context).toInt()
                        outRect.left = 5.toDp(view.context).toInt()
                        outRect.right = 16.toDp(view.context).toInt()
                    }
                } else {
                    // With 3 columns, position 3 gives 0 (left edge, 16 and 4), position 4 gives 1
                    // (middle, 10 and 10) and position 5 gives 2 (right edge, 4 and 16).
                    if (position % spanCount == 0) {
                        // 첫번째 아이템일 때
                        outRect.top = 8.toDp(view.context).toInt()
                        outRect.bottom = 8.toDp(view.context).toInt()
                        outRect.left = 16.toDp(view.context).toInt()
                        outRect.right = 4.toDp(view.context).toInt()
                    } else if (position % spanCount == (spanCount - 1)) {
                        // 마지막 아이템일 때
                        outRect.top = 8.toDp(view.context).toInt()
                        outRect.bottom = 8.toDp(view.context).toInt()
                        outRect.left = 4.toDp(view.context).toInt()
                        outRect.right = 16.toDp(view.context).toInt()
                    } else {
                        // 중간 아이템일 때
                        outRect.top = 8.toDp(view.context).toInt()
                        outRect.bottom = 8.toDp(view.context).toInt()
                        outRect.left = 10.toDp(view.context).toInt()
                        outRect.right = 10.toDp(view.context).toInt()
                    }
                }
            }
        }.apply {
            itemDecoration = this
        }
    }

    private val findPositionScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Picks one whole row. The first row is used when item 0 is fully visible, and the
                // last row when the last item is fully visible. Otherwise the row halfway between
                // the first and last visible rows is used.
                val firstCompletelyVisibleItemPosition: List<Int> = when {
                    layoutManager.findFirstCompletelyVisibleItemPosition() == 0 -> {
                        (0 until layoutManager.spanCount).toList()
                    }
                    // With 7 items and 2 columns, (6 / 2) * 2 = 6, giving [6]. With an empty
                    // adapter both sides are -1, so the range is 0 until 0 and the list is empty.
                    layoutManager.findLastCompletelyVisibleItemPosition() == (adapter.itemCount - 1) -> {
                        (((adapter.itemCount - 1) / layoutManager.spanCount) * layoutManager.spanCount until adapter.itemCount).toList()
                    }
                    else -> {
                        (0 until layoutManager.spanCount).map { (((layoutManager.findFirstVisibleItemPosition() / layoutManager.spanCount) + (layoutManager.findLastVisibleItemPosition() / layoutManager.spanCount)) / 2) * layoutManager.spanCount + it }
                    }
                }
                // Built with the same rule as the playable list above.
                val firstVisibleItemPositions: List<Int> = when {
                    layoutManager.findFirstCompletelyVisibleItemPosition() == 0 -> {
                        (0 until layoutManager.spanCount).toList()
                    }
                    layoutManager.findLastCompletelyVisibleItemPosition() == (adapter.itemCount - 1) -> {
                        (((adapter.itemCount - 1) / layoutManager.spanCount) * layoutManager.spanCount until adapter.itemCount).toList()
                    }
                    else -> {
                        (0 until layoutManager.spanCount).map { (((layoutManager.findFirstVisibleItemPosition() / layoutManager.spanCount) + (layoutManager.findLastVisibleItemPosition() / layoutManager.spanCount)) / 2) * layoutManager.spanCount + it }
                    }
                }

                // Values are set only when the list changes, so observers are not fired on every
                // scrolled pixel.
                if (playablePositionLiveData.value != firstCompletelyVisibleItemPosition) {
                    (playablePositionLiveData as MutableLiveData<Collection<Int>>).value = firstCompletelyVisibleItemPosition
                }
                if (visiblePositionLiveData.value != firstVisibleItemPositions) {
                    (visiblePositionLiveData as MutableLiveData<Collection<Int>>).value = firstVisibleItemPositions
                }
            }
        }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        super.dispatchRestoreInstanceState(container)
        if (container != null) {
            // Restoring saved state reloads the data from the first page through submit().
            submit()
        }
    }
}
