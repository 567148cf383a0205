/*
 * Snaps a horizontal RecyclerView so that the child whose decorated start lies nearest the start
 * padding edge comes to rest offset by 16.toDp from that edge. It also caps each fling at half the
 * visible width. findSnapView and calculateDistanceToFinalSnap lazily create and cache one
 * horizontal OrientationHelper. calculateScrollDistance takes the custom Scroller path only once
 * that cache is filled and otherwise defers to LinearSnapHelper. attachToRecyclerView builds the
 * scroller before handing over to super.
 */
package cloud.ixmerio.sdk.shorts

import android.content.Context
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import cloud.ixmerio.sdk.common.extension.toDp
import kotlin.math.abs

class IxmeRioShortformHorizontalTypePagerSnapHelper(
    private val context: Context
) : LinearSnapHelper() {

    private var scroller: Scroller? = null
    private var maxScrollDistance = 0
    private var helper: OrientationHelper? = null

    /**
     * Subtracting the 16.toDp offset leaves the snapped child that far past the padding. For
     * example, with decorated start 100, startAfterPadding 0 and an offset of 32, the list scrolls
     * 68 and the child's start ends at 32. A null helper reads both edges as 0.
     */
    private fun distanceToStart(targetView: View, helper: OrientationHelper?): Int {
        return (helper?.getDecoratedStart(targetView) ?: 0) - (helper?.startAfterPadding ?: 0) - 16.toDp(
            targetView.context
        ).toInt()
    }

    /**
     * Picks the child with the smallest absolute gap between its decorated start and
     * startAfterPadding, and the strict comparison lets the earlier child win a tie. Returns null
     * when there is no layout manager or no child, and stops scanning at the first missing child
     * or on a null helper.
     */
    private fun findFirstView(
        layoutManager: RecyclerView.LayoutManager?,
        helper: OrientationHelper?
    ): View? {
        layoutManager ?: return null
        var closestView: View? = null
        val childCount = layoutManager.childCount
        if (childCount == 0) {
            return closestView
        }

        val startDistance = helper?.startAfterPadding ?: 0
        var closestDistance = Int.MAX_VALUE
        for (i in 0 until childCount) {
            val child: View = layoutManager.getChildAt(i) ?: break
            val childStart: Int = helper?.getDecoratedStart(child) ?: break

            val distanceFromEdge = abs(childStart - startDistance)
            if (distanceFromEdge < closestDistance) {
                closestDistance = distanceFromEdge
                closestView = child
            }
        }
        return closestView
    }

    private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager?): OrientationHelper? {
        return helper?: OrientationHelper.createHorizontalHelper(layoutManager).also{
            helper = it
        }
    }

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        // The scroller is null after detaching, so calculateScrollDistance then reports zero
        // distance whenever the helper is cached.
        scroller = recyclerView?.let { Scroller(context, DecelerateInterpolator()) }
        super.attachToRecyclerView(recyclerView)
    }

    override fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View
    ): IntArray {
        return intArrayOf(
            distanceToStart(
                targetView,
                getHorizontalHelper(layoutManager)
            ), 0
        )
    }

    override fun calculateScrollDistance(velocityX: Int, velocityY: Int): IntArray {
        val outDist = IntArray(2)
        val helper = helper
        if (helper != null) {
            // Computed once from the cached helper and reused afterwards: a list 1080 pixels wide
            // with no padding gives a cap of 540 in either direction.
            if (maxScrollDistance == 0) {
                maxScrollDistance = (helper.endAfterPadding - helper.startAfterPadding) / 2
            }
            // minY and maxY are both 0, so finalY is always 0 and only the horizontal distance can
            // be nonzero.
            scroller?.fling(0, 0, velocityX, velocityY, -maxScrollDistance, maxScrollDistance, 0, 0)
            outDist[0] = scroller?.finalX ?: 0
            outDist[1] = scroller?.finalY ?: 0

        } else {
            return super.calculateScrollDistance(velocityX, velocityY)
        }
        return outDist
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
        return findFirstView(layoutManager, getHorizontalHelper(layoutManager))
    }
}
