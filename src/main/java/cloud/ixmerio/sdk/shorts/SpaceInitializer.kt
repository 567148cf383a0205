package cloud.ixmerio.sdk.shorts

import android.content.Context
import android.widget.Space

/** An empty view of the detail feed. */
internal class SpaceInitializer(private val context: Context) : () -> Space {
    override fun invoke(): Space = Space(context)
}
