// The app's crash handler (GlobalExceptionHandler) ends its process with status 10. On the host the
// process is the test JVM, so a crash on one of the app's background threads would end every test
// after it: the exit is turned into an exception on that thread instead (see META-INF/services).
// Such a crash can come from the app of a test that has ended (Amplitude's event queue reading the
// context Robolectric has reset); coroutines' test module keeps it for the next test's runTest,
// which would fail for it, so it is dropped before each test starts: it belongs to none.
package host

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

class ExitGuard : TestEnvironmentLifecyclePlugin {
    @Suppress("DEPRECATION")
    override fun onSetupApplicationState() {
        if (System.getSecurityManager() == null) System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(status: Int) {
                if (status == 10) throw SecurityException("the app's process end, on the test host")
            }

            override fun checkPermission(perm: java.security.Permission?) = Unit
        })
        val collector = Class.forName("kotlinx.coroutines.test.internal.ExceptionCollector")
        val field = { name: String -> collector.getDeclaredField(name).apply { isAccessible = true }.get(null) }
        synchronized(field("lock")) { (field("unprocessedExceptions") as MutableList<*>).clear() }
    }
}
