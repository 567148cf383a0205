/*
 * A horizontal row of shorts built on the base type view's adapter and view model. submit asks the
 * view model for the first page with the view's filters. The view model's list feeds the adapter,
 * cut to the max count when one is set. One scroll listener publishes the position to play and the
 * visible range; another asks for more near the row's end. The observers are attached only when
 * the context is a LifecycleOwner.
 */
package cloud.ixmerio.sdk.shorts

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cloud.ixmerio.sdk.common.IxmeRioCommon
import cloud.ixmerio.sdk.common.IxmeRioCommonError
import cloud.ixmerio.sdk.common.IxmeRioCommonErrorData
import cloud.ixmerio.sdk.common.extension.errorIxmeRioLog
import cloud.ixmerio.sdk.network.IxmeRioNetwork

/**
 * The shorts in one row that scrolls across (a list view like the card and vertical ones): its
 * setters filter what `submit` loads; the shorts in view play, and the row pages on near its end.
 */
class IxmeRioShortformHorizontalTypeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : IxmeRioShortformBaseTypeView(context, attrs, defStyleAttr, IxmeRioShortform.ViewType.HORIZONTAL_TYPE1) {
    /**
     * Built lazily by the factory; recyclerView and emptyView are found in it, so the first touch
     * of either one inflates the layout.
     */
    private val view by lazy(IxmeRioShortformHorizontalTypeViewFactory(context, this))
    private val recyclerView: RecyclerView by lazy { view.findViewById<RecyclerView>(R.id.recyclerView)!! }
    private val emptyView: View by lazy { view.findViewById<View>(R.id.emptyView)!! }
    private val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    private val snapHelper = IxmeRioShortformHorizontalTypePagerSnapHelper(context)
    /**
     * One session id for the lifetime of this view, sent with its COLLECTION_SHOW trace.
     */
    private val ixmerioSessionId = IxmeRioCommon.makeIxmerioSeesionId()

    private val findPositionScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Prefers the first fully visible item. When none is fully visible, the call returns
            // -1, for example mid-swipe between two cards, and the first partly visible one is
            // taken instead.
            val first = layoutManager.findFirstCompletelyVisibleItemPosition().takeIf { it >= 0 } ?: layoutManager.findFirstVisibleItemPosition()
            val visible = (layoutManager.findFirstVisibleItemPosition()..layoutManager.findLastVisibleItemPosition()).toList()
            // Each value is set only when it changes, so observers do not fire on every scrolled
            // pixel.
            if (playablePositionLiveData.value != listOf(first)) playablePositionLiveData.value = listOf(first)
            if (visiblePositionLiveData.value != visible) visiblePositionLiveData.value = visible
        }
    }

    init {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = null
        recyclerView.addItemDecoration(IxmeRioShortformHorizontalTypeViewItemDecoration())
        recyclerView.addOnScrollListener(findPositionScrollListener)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Paging stops once the adapter holds the max count; with no max, Int.MAX_VALUE
                // never stops it.
                if ((getMaxCount() ?: Int.MAX_VALUE) <= adapter.currentList.size) return
                // Example: with 20 items and the last visible at 18, 20 - 18 = 2 is under 3, so
                // the next page is asked for; at 17 it gives 3 and nothing happens. The check runs
                // on every scroll state change.
                if (adapter.currentList.size - layoutManager.findLastVisibleItemPosition() < 3) {
                    // The page size comes from the short-form config, or 10 when the config has
                    // none.
                    viewModel.more(IxmeRioNetwork.shortsConfig?.sdk?.listApiPaginationCount ?: 10, true)
                }
            }
        })
        if (context is LifecycleOwner) {
            viewModel.list.observe(context) { list ->
                adapter.submitList(getMaxCount()?.let { list.take(it) } ?: list) {
                    emptyView.visibility = if (adapter.currentList.isEmpty()) View.VISIBLE else View.INVISIBLE
                    findPositionScrollListener.onScrolled(recyclerView, 0, 0)
                }
            }
            viewModel.error.observe(context) {
                if (it is IxmeRioCommonError) handler.onError(context, it) else errorIxmeRioLog(it.toString())
            }
            // After a successful first load, the handler hears COLLECTION_SHOW and the same event
            // is traced under the response's srn with this view's session id.
            viewModel.initializeSuccess.observe(context) { response ->
                handler.onEvent(context, null, "COLLECTION_SHOW", IxmeRioShortformMessageTemplateInNative("HORIZONTAL").toMap())
                viewModel.sendEventTrace(response.srn, "COLLECTION_SHOW", "VIEW", "COLLECTION", ixmerioSessionId = ixmerioSessionId,
                    values = listOfNotNull("HORIZONTAL", viewTypeToString))
            }
        } else {
            // Without a lifecycle owner nothing is observed, so loaded shorts never reach the
            // adapter; the missing component is only logged.
            Log.e("IxmeRioShortform", IxmeRioCommonErrorData.REQUIRED_COMPONENT_ACTIVITY.toString())
        }
    }

    override fun submit() {
        // Nothing loads until an access key is set.
        IxmeRioCommon.accessKey() ?: return
        clear()
        viewModel.shorts(null, getShortsCollectionId(), IxmeRioNetwork.shortsConfig?.sdk?.listApiInitializeCount ?: 10, null, true,
            getHashTags(), getTagSearchOperator(), brand, getSkus())
    }

    override fun enablePlayVideos() {
        clear()
        onViewAttachedToWindow()
        // Republishes the playable and visible positions right away instead of waiting for the
        // next scroll.
        findPositionScrollListener.onScrolled(recyclerView, 0, 0)
    }

    override fun disablePlayVideos() {
        clear()
        onViewDetachedFromWindow()
    }

    fun enableSnap() = snapHelper.attachToRecyclerView(recyclerView)

    /**
     * Attaching to null detaches the snap helper.
     */
    fun disableSnap() = snapHelper.attachToRecyclerView(null)

    override fun scrollToTop(isSmooth: Boolean) {
        if (isSmooth) recyclerView.smoothScrollToPosition(0) else layoutManager.scrollToPositionWithOffset(0, 0)
    }

    /**
     * suppressLayout(true) also blocks scrolling, so passing !isEnabled turns touch scrolling off.
     */
    override fun setScrollEnabled(isEnabled: Boolean) = recyclerView.suppressLayout(!isEnabled)
}
