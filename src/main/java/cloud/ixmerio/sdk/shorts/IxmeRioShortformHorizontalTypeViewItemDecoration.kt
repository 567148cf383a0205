/*
 * Spaces the list items with 16.toDp above and below and 4.toDp on sides facing a neighbour. The
 * first item gets a 16.toDp left edge and the last a 16.toDp right edge, framing the row at both
 * ends.
 */
package cloud.ixmerio.sdk.shorts

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cloud.ixmerio.sdk.common.extension.toDp

class IxmeRioShortformHorizontalTypeViewItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        val size = parent.adapter?.itemCount ?: 0

        // This check runs first, so a list with a single item gets 16 on the left but only 4 on
        // the right.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = 16.toDp(view.context).toInt()
            outRect.bottom = 16.toDp(view.context).toInt()
            outRect.left = 16.toDp(view.context).toInt()
            outRect.right = 4.toDp(view.context).toInt()
            return
        }

        if (parent.getChildAdapterPosition(view) == size -1) {
            outRect.top = 16.toDp(view.context).toInt()
            outRect.bottom = 16.toDp(view.context).toInt()
            outRect.left = 4.toDp(view.context).toInt()
            outRect.right = 16.toDp(view.context).toInt()
            return
        }

        outRect.top = 16.toDp(view.context).toInt()
        outRect.bottom = 16.toDp(view.context).toInt()
        outRect.left = 4.toDp(view.context).toInt()
        outRect.right = 4.toDp(view.context).toInt()
    }
}
