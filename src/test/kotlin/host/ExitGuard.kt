// The app's crash handler (GlobalExceptionHandler) ends its process with status 10. On the host the
// process is the test JVM, so a crash on one of the app's background threads would end every test
// after it: the exit is turned into an exception on that thread instead (see META-INF/services).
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
    }
}
