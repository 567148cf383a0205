/*
 * Container that inflates a layout holding a progress bar and exposes that bar as progress.
 */
package cloud.ixmerio.sdk.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import cloud.ixmerio.sdk.common.R

class IxmeRioCommonProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * This must be read only after init has inflated the layout, and it throws if the id is
     * missing.
     */
    val progress: ProgressBar by lazy { findViewById<ProgressBar>(R.id.commonProgressBar)!! }

    init {
        inflate(context, R.layout.view_common_progress_ixmerio, this)
    }
}
