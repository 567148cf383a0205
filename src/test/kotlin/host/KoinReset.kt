// Each Robolectric test makes the app anew in the same process, and MyApp starts Koin, which allows
// one start per process: the Koin of the test before is stopped first (see META-INF/services).
package host

import org.koin.core.context.stopKoin
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

class KoinReset : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        stopKoin()
    }
}
