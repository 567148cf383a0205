// Each Robolectric test makes the app anew in the same process, and Play services' PackageManager
// wrapper keeps the first context it is given: later tests would read the package (e.g. its
// Play services version meta-data) through a finished test's application. The wrapper is dropped
// before each test (see META-INF/services).
package host

import com.google.android.gms.common.wrappers.Wrappers
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

class GmsReset : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        val instance = Wrappers::class.java.getDeclaredField("zza").apply { isAccessible = true }.get(null)
        Wrappers::class.java.getDeclaredField("zzb").apply { isAccessible = true }.set(instance, null)
    }
}
