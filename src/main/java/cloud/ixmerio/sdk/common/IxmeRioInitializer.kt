package cloud.ixmerio.sdk.common

import android.content.Context
import androidx.startup.Initializer

/**
 * The SDK's start with the app (androidx.startup, from the manifest): it keeps the application
 * context in IxmeRioCommon.atomicContext, which every SDK call needs.
 */
class IxmeRioInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        IxmeRioCommon.atomicContext.set(context.applicationContext)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
