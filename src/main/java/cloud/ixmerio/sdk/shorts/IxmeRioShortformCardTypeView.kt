/*
 * Shows a feed of short-form cards in a RecyclerView grid and keeps it in step with the base
 * class's viewModel and adapter. submit() asks the viewModel for the first page. The observed list
 * is trimmed to getMaxCount() and handed to the adapter, and scrolling near the end asks for more
 * pages. A scroll listener works out which grid row counts as current and publishes its positions
 * to playablePositionLiveData and visiblePositionLiveData. Observers, which are only registered
 * when the context is a LifecycleOwner, also report COLLECTION_SHOW events to the handler and to
 * the viewModel's event trace.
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
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import cloud.ixmerio.sdk.common.IxmeRioCommon
import cloud.ixmerio.sdk.common.IxmeRioCommonError
import cloud.ixmerio.sdk.common.IxmeRioCommonErrorData
import cloud.ixmerio.sdk.common.extension.errorIxmeRioLog
import cloud.ixmerio.sdk.common.extension.isTablet
import cloud.ixmerio.sdk.common.extension.toDp
import cloud.ixmerio.sdk.network.IxmeRioNetwork
import cloud.ixmerio.sdk.shorts.IxmeRioShortform.CardViewType
import cloud.ixmerio.sdk.shorts.IxmeRioShortform.ViewType
import com.google.gson.Gson

class IxmeRioShortformCardTypeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : IxmeRioShortformBaseTypeView(context, attrs, defStyleAttr, ViewType.CARD_TYPE1) {

    /**
     * Inflated lazily into this view; recyclerView and emptyView look themselves up in it, so the
     * first access from init triggers the inflation.
     */
    private val view by lazy {
        ConstraintLayout.inflate(context, R.layout.view_short_form_card_swipe_ixmerio, this)
    }
    /**
     * Tracks the decoration currently attached, so itemDecoration(), addItemDecoration() and
     * setSpanCount() can remove it before adding a replacement.
     */
    private var itemDecoration: RecyclerView.ItemDecoration? = null

    private val recyclerView : RecyclerView by lazy { view.findViewById<RecyclerView>(R.id.recyclerView)!! }

    private val emptyView: View by lazy { view.findViewById<View>(R.id.emptyView)!! }

    /**
     * Starts with 2 columns on tablets and 1 on phones; setSpanCount later replaces this with the
     * requested count, plus one on tablets.
     */
    private val layoutManager : GridLayoutManager by lazy { GridLayoutManager(context, if (context.isTablet()) 2 else 1, GridLayoutManager.VERTICAL, false) }

    /**
     * The column count the caller asked for, before the extra tablet column; the decoration uses
     * it to choose spacing.
     */
    private var realSpanCount = 1

    /**
     * Only attached to the list by enableSnap(), so there is no snapping until then.
     */
    private val pagerSnapHelper = PagerSnapHelper()

    private val findPositionScrollListener =
        object : RecyclerView.OnScrollListener() {
            // In the middle case the chosen row is the average of the first and last visible rows,
            // e.g. spanCount 2 with first visible 4 and last visible 9 gives rows 2 and 4, so
            // (2+4)/2 = 3 and positions [6, 7]; at the bottom with 7 items and spanCount 2, 6/2*2
            // = 6 gives [6].
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // At the top the first row is used, at the bottom the last row, otherwise the row in the middle of the visible ones
                val playablePosition = if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    (0 until layoutManager.spanCount).toList()
                } else if (layoutManager.findLastCompletelyVisibleItemPosition() == adapter.itemCount -1) {
                    ((adapter.itemCount -1) / layoutManager.spanCount * layoutManager.spanCount until adapter.itemCount ).toList()
                } else {
                    (0 until layoutManager.spanCount).map { index -> ((layoutManager.findFirstVisibleItemPosition() / layoutManager.spanCount + layoutManager.findLastVisibleItemPosition() / layoutManager.spanCount) / 2) * layoutManager.spanCount + index }
                }

                // Derived by the same three branches as playablePosition, so both lists hold the
                // same positions.
                val visiblePosition = if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    (0 until layoutManager.spanCount).toList()
                } else if (layoutManager.findLastCompletelyVisibleItemPosition() == adapter.itemCount -1) {
                    ((adapter.itemCount -1) / layoutManager.spanCount * layoutManager.spanCount until adapter.itemCount ).toList()
                } else {
                    (0 until layoutManager.spanCount).map { index -> ((layoutManager.findFirstVisibleItemPosition() / layoutManager.spanCount + layoutManager.findLastVisibleItemPosition() / layoutManager.spanCount) / 2) * layoutManager.spanCount + index }
                }

                // Each value is set only when it changes, so observers are not woken on every
                // scrolled pixel; the casts assume the base class backs these fields with
                // MutableLiveData.
                if (playablePositionLiveData.value != playablePosition)
                    (playablePositionLiveData as MutableLiveData<List<Int>>).value = playablePosition

                if (visiblePositionLiveData.value != visiblePosition)
                    (visiblePositionLiveData as MutableLiveData<List<Int>>).value = visiblePosition
            }
        }

    private val ixmerioSessionId: String = IxmeRioCommon.makeIxmerioSeesionId()

    /**
     * The item animator is removed, so list updates and the payload rebinds below apply without
     * change animations.
     */
    init {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = null

        recyclerView.addOnScrollListener(findPositionScrollListener)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Runs on each scroll state change. With 20 items and last visible position 18, 20 -
            // 18 = 2 < 3, so the next page of listApiPaginationCount items (or 10) is requested;
            // at position 17 the gap is 3 and nothing is requested.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // A null maxCount means no limit. Paging stops once the shown list reaches
                // maxCount.
                if ((getMaxCount() ?: Int.MAX_VALUE) <= adapter.currentList.size) {
                    return
                }
                if (adapter.currentList.size - layoutManager.findLastVisibleItemPosition() < 3) {
                    val paginationCount = IxmeRioNetwork.shortsConfig?.sdk?.listApiPaginationCount ?: 10
                    viewModel.more(paginationCount,true)
                }
            }
        })
        // Goes through itemDecoration(), which also stores the decoration so it can be swapped out
        // later.
        recyclerView.addItemDecoration(itemDecoration())
        // Without a LifecycleOwner context nothing is observed, so no list, errors or events ever
        // reach this view.
        if (context is LifecycleOwner) {
            // With maxCount 5 and 12 loaded items only the first 5 are submitted. The callback
            // runs after the diff is applied and rebinds every item with a payload, so holders the
            // diff kept are refreshed too.
            viewModel.list.observe(context) { list ->
                adapter.submitList(list.run {
                    getMaxCount()?.let {
                        take(it)
                    }?:run {
                        this
                    }
                }) {
                    adapter.notifyItemRangeChanged(0, adapter.itemCount, "payload")
                    // moreSuccess has no value until a page has been appended, so only the initial
                    // load jumps back to the top; after paging the scroll position is kept.
                    if (viewModel.moreSuccess.value == null) {
                        layoutManager.scrollToPositionWithOffset(0, 0)
                    }
                    emptyView.visibility = if (adapter.currentList.isEmpty()) View.VISIBLE else View.INVISIBLE
                }
            }
            // Typed SDK errors go to the handler, while anything else is only logged.
            viewModel.error.observe(context) {
                if (it is IxmeRioCommonError) {
                    handler.onError(context, it)
                } else {
                    errorIxmeRioLog(it.toString())
                }
            }
            viewModel.loading.observe(context) {
            }
            // Each initial load is reported to the handler and traced with this view's session id,
            // the loaded shorts ids and the current filters, both as JSON; listOfNotNull drops any
            // entry that is null, such as viewTypeToString.
            viewModel.initializeSuccess.observe(context) {response->
                handler.onEvent(context, null, "COLLECTION_SHOW", IxmeRioShortformMessageTemplateInNative("CARD").toMap())
                viewModel.sendEventTrace(
                    srn = response.srn,
                    eventName = "COLLECTION_SHOW",
                    eventType = "VIEW",
                    eventCategory = "COLLECTION",
                    ixmerioSessionId = ixmerioSessionId,
                    values = listOfNotNull("CARD",viewTypeToString,Gson().toJson(response.shortsList?.mapNotNull { it.shortsId }), Gson().toJson(IxmeRioShortformCollectionData(
                        shortsCollectionId = getShortsCollectionId(),
                        tags = getHashTags(),
                        tagSearchOperator = getTagSearchOperator(),
                        brands = brand,
                        skus = getSkus(),
                        shuffle =viewModel.shuffle
                    )))
                )
            }

            // Same report for each appended page, but the ids come from that page's response only,
            // not the whole list.
            viewModel.moreSuccess.observe(context) {response->
                handler.onEvent(context, null, "COLLECTION_SHOW", IxmeRioShortformMessageTemplateInNative("CARD").toMap())
                viewModel.sendEventTrace(
                    srn = response.srn,
                    eventName = "COLLECTION_SHOW",
                    eventType = "VIEW",
                    eventCategory = "COLLECTION",
                    ixmerioSessionId = ixmerioSessionId,
                    values = listOfNotNull("CARD",viewTypeToString,Gson().toJson(response.shortsList?.mapNotNull { it.shortsId }), Gson().toJson(
                        IxmeRioShortformCollectionData(
                            shortsCollectionId = getShortsCollectionId(),
                            tags = getHashTags(),
                            tagSearchOperator = getTagSearchOperator(),
                            brands = brand,
                            skus = getSkus(),
                            shuffle = viewModel.shuffle
                        )
                    )
                )
                )
            }
        } else {
            Log.e("IxmeRioShortform", IxmeRioCommonErrorData.REQUIRED_COMPONENT_ACTIVITY.toString())
        }
    }

    /**
     * Builds a fresh decoration, records it in itemDecoration and returns it for the caller to
     * add. On a tablet with realSpanCount 2 (3 columns), position 0 gets left 16/right 4, position
     * 1 gets 10/10 and position 2 gets 4/16, all passed through toDp and truncated to Int.
     */
    private fun itemDecoration() : RecyclerView.ItemDecoration {
        itemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)

                // Spacing depends on the column of the item: first, middle or last
                if (realSpanCount == 1) {
                    // realSpanCount 1 with more than one column happens on tablets, e.g. 2
                    // columns, where position 0 gets left 32/right 16 and position 1 (1 % 2 == 1,
                    // the last column) gets left 16/right 32.
                    if (getSpanCount() == 1) {
                        outRect.bottom = 16.toDp(view.context).toInt()
                        outRect.top = 16.toDp(view.context).toInt()
                        outRect.left = 32.toDp(view.context).toInt()
                        outRect.right = 32.toDp(view.context).toInt()
                    } else if (parent.getChildAdapterPosition(view) % getSpanCount() == 0) {
                        outRect.bottom = 16.toDp(view.context).toInt()
                        outRect.top = 16.toDp(view.context).toInt()
                        outRect.left = 32.toDp(view.context).toInt()
                        outRect.right = 16.toDp(view.context).toInt()
                    } else if (parent.getChildAdapterPosition(view) % getSpanCount() != getSpanCount() -1) {
                        outRect.bottom = 16.toDp(view.context).toInt()
                        outRect.top = 16.toDp(view.context).toInt()
                        outRect.left = 24.toDp(view.context).toInt()
                        outRect.right = 24.toDp(view.context).toInt()
                    } else {
                        outRect.bottom = 16.toDp(view.context).toInt()
                        outRect.top = 16.toDp(view.context).toInt()
                        outRect.left = 16.toDp(view.context).toInt()
                        outRect.right = 32.toDp(view.context).toInt()
                    }
                } else if (parent.getChildAdapterPosition(view) % getSpanCount() == 0) {
                    outRect.bottom = 16.toDp(view.context).toInt()
                    outRect.top = 16.toDp(view.context).toInt()
                    outRect.left = 16.toDp(view.context).toInt()
                    outRect.right = 4.toDp(view.context).toInt()
                } else if (parent.getChildAdapterPosition(view) % getSpanCount() != getSpanCount() -1) {
                    outRect.bottom = 16.toDp(view.context).toInt()
                    outRect.top = 16.toDp(view.context).toInt()
                    outRect.left = 10.toDp(view.context).toInt()
                    outRect.right = 10.toDp(view.context).toInt()
                } else {
                    outRect.bottom = 16.toDp(view.context).toInt()
                    outRect.top = 16.toDp(view.context).toInt()
                    outRect.left = 4.toDp(view.context).toInt()
                    outRect.right = 16.toDp(view.context).toInt()
                }
            }
        }
        return itemDecoration!!
    }

    /**
     * Replaces whichever decoration is stored; a later setSpanCount() swaps the stored one for a
     * fresh default decoration again.
     */
    fun addItemDecoration(decor: RecyclerView.ItemDecoration) {
        itemDecoration?.let { recyclerView.removeItemDecoration(it) }
        itemDecoration = decor
        recyclerView.addItemDecoration(decor)
    }

    /**
     * Clears the base state, stops publishing positions and then runs the base detach handling.
     */
    override fun disablePlayVideos() {
        clear()
        recyclerView.removeOnScrollListener(findPositionScrollListener)
        onViewDetachedFromWindow()
    }

    fun disableSnap() {
        pagerSnapHelper.attachToRecyclerView(null)
    }

    /**
     * Instead of restoring list content, a restore starts a new load through submit().
     */
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        super.dispatchRestoreInstanceState(container)
        if (container == null) return
        submit()
    }

    /**
     * Calls onScrolled directly so positions are published right away without waiting for a
     * scroll; the listener is removed before being added so it is registered only once.
     */
    override fun enablePlayVideos() {
        clear()
        onViewAttachedToWindow()
        findPositionScrollListener.onScrolled(recyclerView, recyclerView.scrollX, recyclerView.scrollY)
        recyclerView.removeOnScrollListener(findPositionScrollListener)
        recyclerView.addOnScrollListener(findPositionScrollListener)
    }

    fun enableSnap() {
        pagerSnapHelper.attachToRecyclerView(recyclerView)
    }

    /**
     * Returns the layout's column count, which includes the extra tablet column.
     */
    fun getSpanCount() = layoutManager.spanCount

    override fun scrollToTop(isSmooth: Boolean) {
        if (isSmooth) {
            recyclerView.smoothScrollToPosition(0)
        } else {
            // Jumps without animation and puts item 0 flush with the top edge.
            layoutManager.scrollToPositionWithOffset(0, 0)
        }
    }

    override fun setScrollEnabled(isEnabled: Boolean) {
        // While layout is suppressed the list neither lays out nor scrolls.
        recyclerView.suppressLayout(!isEnabled)
    }

    /**
     * setSpanCount(2) gives 3 columns on a tablet and 2 on a phone; the decoration is rebuilt
     * because its spacing depends on both counts.
     */
    fun setSpanCount(spanCount: Int) {
        realSpanCount = spanCount
        layoutManager.spanCount = if(context.isTablet()) spanCount + 1 else spanCount
        itemDecoration?.let { recyclerView.removeItemDecoration(it) }
        recyclerView.addItemDecoration(itemDecoration())
    }

    /**
     * Any CardViewType not listed returns early and leaves the adapter's type unchanged.
     */
    fun setViewType(type: CardViewType) {
        adapter.setCustomViewType(
                when (type) {
                    CardViewType.CARD_TYPE0 -> ViewType.CARD_TYPE0
                    CardViewType.CARD_TYPE1 -> ViewType.CARD_TYPE1
                    CardViewType.CARD_TYPE2 -> ViewType.CARD_TYPE2
                    else -> return
                }
        )
    }

    fun setVisibleDescription(visible:Boolean){
        visibleDescriptionLiveData.value = visible
    }

    override fun submit() {
        // Without an access key nothing is cleared or loaded.
        IxmeRioCommon.accessKey() ?: return
        clear()
        // The first page uses listApiInitializeCount, or 10 when no config is loaded, and the
        // current collection, tag, brand and SKU filters.
        val paginationCount = IxmeRioNetwork.shortsConfig?.sdk?.listApiInitializeCount ?: 10
        viewModel.shorts(
            shortsCollectionId = getShortsCollectionId(),
            count = paginationCount,
            detailInfo = null,
            finite = true,
            hashTags = getHashTags(),
            tagSearchOperator = getTagSearchOperator(),
            brands = brand,
            skus = getSkus()
        )
    }

}
