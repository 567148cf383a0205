/*
 * Edit text that applies the shared typeface whenever it changes, as long as its context is a
 * LifecycleOwner, and turns off extra font padding.
 */
package cloud.ixmerio.sdk.common.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.LifecycleOwner
import cloud.ixmerio.sdk.common.IxmeRioCommon

open class IxmeRioCommonEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle,
) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        (context as? LifecycleOwner)?.let {
            IxmeRioCommon.typefaceLiveData.observe(it) { typeface ->
                setTypeface(typeface)
            }
        }
        includeFontPadding = false
    }
}
