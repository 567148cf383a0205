// The start command (the host's part): starts the stub backend, launches MainActivity under Robolectric
// against it and prints what the screen shows, once started and after each step named on the command line.
package host

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.pikapp.MainActivity
import java.io.File
import java.security.Permission
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSensor
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.backend.StubBackend

/**
 * `host.Start [--data=FILE] [--token=TOKEN] [--link=URL] [--log] STEP...`
 *
 * `--data`: the stub backend's data file (default stubs/backend/data.json); `--token`: start signed in
 * with this access token (one of the data file's users); `--link`: start from a link instead of the
 * launcher; `--log`: print each request the backend answers. Steps: `tap:TEXT` (`tap:TEXT#N`: the Nth
 * one), `type:LABEL=VALUE` (a field named by its label or placeholder), `scroll:TEXT`, `back`,
 * `wait:SECONDS`; and what happens to the phone: `allow`, `deny` (the permission dialog), `offline`,
 * `online`, `shake`, `crash` (an exception the app does not catch).
 */
object Start {
    @JvmStatic
    fun main(args: Array<String>) {
        val options = args.filter { it.startsWith("--") }.associate { it.removePrefix("--").substringBefore('=') to it.substringAfter('=') }
        val backend = StubBackend.fromFile(options["data"]?.let(::File) ?: StubBackend.defaultDataFile)
        // The run happens in Robolectric's sandbox (other class loaders), so it gets its steps as system properties.
        System.setProperty("start.steps", args.filterNot { it.startsWith("--") }.joinToString("\n"))
        options["token"]?.let { System.setProperty("start.token", it) }
        options["link"]?.let { System.setProperty("start.link", it) }
        if ("log" in options) System.setProperty("stub.backend.log", "on")
        // The app ends its process to restart (and on a crash): the run notes it and goes on, as the phone would.
        var done = false
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) = Unit
            override fun checkPermission(perm: Permission, context: Any?) = Unit
            override fun checkExit(status: Int) {
                if (done) return
                System.setProperty("start.exit", status.toString())
                throw SecurityException("exit $status")
            }
        })
        val result = JUnitCore().run(StartRun::class.java)
        backend.close()
        result.failures.forEach { System.err.println(it.trace) }
        done = true
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartRun {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = RuntimeEnvironment.getApplication()
    private val connectivity get() = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val sensors get() = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    /** What happened besides the screen, shown after the step's name. */
    private val notes = mutableListOf<String>()

    /** The app's activities, the one on top last. */
    private val activities = mutableListOf<ActivityController<out Activity>>()

    @Test
    fun run() {
        // The phone: an accelerometer, and a network with internet access.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        network = connectivity.activeNetwork!!
        networkInfo = connectivity.activeNetworkInfo
        shadowOf(connectivity).setNetworkCapabilities(network, internet)
        // Signed in as the app's sign-in leaves the session.
        System.getProperty("start.token")?.let { SessionLocalImpl().apply { isLoggedIn = true; accessToken = it } }
        launch(Intent(app, MainActivity::class.java).apply {
            System.getProperty("start.link")?.let { action = Intent.ACTION_VIEW; data = Uri.parse(it) }
        })
        settle()
        show("started")
        for (step in System.getProperty("start.steps").lines().filter { it.isNotBlank() }) {
            val name = step.substringBefore(':')
            val arg = step.substringAfter(':', "")
            try {
                when (name) {
                    "tap" -> {
                        val text = arg.substringBeforeLast('#')
                        val nth = arg.substringAfterLast('#', "").toIntOrNull() ?: 1
                        pick(nth, hasText(text, ignoreCase = true) or hasContentDescription(text, ignoreCase = true),
                            hasText(text, substring = true, ignoreCase = true) or hasContentDescription(text, substring = true, ignoreCase = true))
                            .performClick()
                    }
                    "type" -> pick(1, hasSetTextAction() and hasText(arg.substringBefore('='), substring = true, ignoreCase = true))
                        .performTextInput(arg.substringAfter('='))
                    "scroll" -> scrollTo(arg)
                    "back" -> activities.lastOrNull()?.get()?.onBackPressed()
                    "wait" -> run(arg.toDouble())
                    "offline" -> network(false)
                    "online" -> network(true)
                    "shake" -> shake()
                    "allow", "deny" -> answerPermissions(name == "allow")
                    "crash" -> throw RuntimeException("A crash caused by the start command")
                    else -> notes += "unknown step: $step"
                }
            } catch (e: AssertionError) {
                notes += "step $step failed: ${e.message?.lineSequence()?.first()}"
            } catch (e: Throwable) {
                crashed(e)
            }
            settle()
            show(step)
        }
    }

    private fun launch(intent: Intent) {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        activities += Robolectric.buildActivity(type, intent)
        try {
            activities.last().setup()
        } catch (e: Throwable) {
            crashed(e)
        }
    }

    /** What the platform does with an exception the app does not catch: hands it to the default handler. */
    private fun crashed(e: Throwable) {
        if (System.getProperty("start.exit") != null) return
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        if (handler == null) notes += "(the app crashed: $e)"
        try {
            handler?.uncaughtException(Thread.currentThread(), e)
        } catch (ended: SecurityException) {
            // the handler ended the process (see Start)
        } catch (again: Throwable) {
            notes += "(the app crashed: $e, and its handler: $again)"
        }
    }

    /** Follows the app: an ended process, activities started or finished, links opened outside. */
    private fun follow() {
        System.getProperty("start.exit")?.let {
            System.clearProperty("start.exit")
            notes += "(the app's process ended, status $it)"
            while (activities.isNotEmpty()) close(activities.removeLast())
        }
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            if (intent.action == "android.content.pm.action.REQUEST_PERMISSIONS") {
                val asked = shadowOf(activities.last().get()).lastRequestedPermission.requestedPermissions
                notes += "(asks for ${asked.joinToString { it.substringAfterLast('.') }}: answer with allow or deny)"
                continue
            }
            val component = intent.component ?: intent.resolveActivity(app.packageManager)
            if (component?.packageName != app.packageName) {
                notes += "(opens ${intent.dataString ?: intent.action})"
                continue
            }
            if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) while (activities.isNotEmpty()) close(activities.removeLast())
            activities.lastOrNull()?.let { runCatching { it.pause().stop() } }
            launch(intent.setComponent(component))
        }
        while (activities.isNotEmpty() && activities.last().get().isFinishing) {
            close(activities.removeLast())
            activities.lastOrNull()?.let { runCatching { it.restart().resume() } } ?: notes.add("(the app has no activity left)")
        }
    }

    private fun close(activity: ActivityController<out Activity>) {
        runCatching { activity.pause().stop() }
        runCatching { activity.destroy() }
    }

    private fun network(on: Boolean) {
        val shadow = shadowOf(connectivity)
        shadow.setActiveNetworkInfo(if (on) networkInfo else null)
        shadow.networkCallbacks.forEach {
            if (on) it.onAvailable(network) else it.onLost(network)
            if (on) it.onCapabilitiesChanged(network, internet)
        }
    }

    /** The phone's permission dialog: answers the app's last request. */
    private fun answerPermissions(allow: Boolean) {
        val activity = activities.last().get()
        val request = shadowOf(activity).lastRequestedPermission ?: throw AssertionError("no permission asked")
        val asked = request.requestedPermissions
        if (allow) shadowOf(app).grantPermissions(*asked)
        val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, asked, IntArray(asked.size) { result })
    }

    private fun shake() {
        val sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        repeat(6) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor!!).setValues(floatArrayOf(if (it % 2 == 0) 20f else -20f, 0f, 9.8f))
                .setTimestamp(SystemClock.elapsedRealtimeNanos() + it * 50_000_000L).build())
        }
    }

    private lateinit var network: Network
    private var networkInfo: NetworkInfo? = null
    private val internet by lazy {
        ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
    }

    /** The [nth] visible node that fits, clickable ones first, trying each matcher in turn. */
    private fun pick(nth: Int, vararg matchers: SemanticsMatcher) = matchers.firstNotNullOfOrNull { matcher ->
        val all = compose.onAllNodes(matcher)
        val nodes = all.fetchSemanticsNodes()
        nodes.indices.filter { visible(nodes[it]) }.sortedBy { !hasClickAction().matches(nodes[it]) }
            .getOrNull(nth - 1)?.let { all[it] }
    } ?: throw AssertionError("nothing on screen fits")

    private fun scrollTo(text: String) {
        val target = hasText(text, substring = true, ignoreCase = true)
        val found = compose.onAllNodes(target)
        if (found.fetchSemanticsNodes().isNotEmpty()) {
            found[0].performScrollTo()
            return
        }
        val lists = compose.onAllNodes(hasScrollToNodeAction())
        for (i in lists.fetchSemanticsNodes().indices) {
            if (runCatching { lists[i].performScrollToNode(target) }.isSuccess) return
        }
        throw AssertionError("no $text to scroll to")
    }

    /** Lets the app run for [seconds] of its time, as long in real time (the server answers meanwhile). */
    private fun run(seconds: Double) {
        repeat((seconds * 1000 / TICK).toInt()) { tick() }
    }

    private fun tick() {
        Thread.sleep(TICK)
        try {
            shadowOf(Looper.getMainLooper()).idleFor(TICK, TimeUnit.MILLISECONDS)
            compose.mainClock.advanceTimeBy(TICK)
            // Throws what the app's coroutines threw meanwhile (the compose rule keeps it till then).
            compose.waitForIdle()
        } catch (e: Throwable) {
            crashed(e)
        }
        follow()
    }

    /** Runs the app until the screen has not changed for a second (at most 15 seconds). */
    private fun settle() {
        var last = screen()
        var still = 0L
        var waited = 0L
        while (still < 1000 && waited < 15000) {
            tick()
            waited += TICK
            val now = screen()
            still = if (now == last) still + TICK else 0
            last = now
        }
    }

    private fun show(step: String) {
        println("== $step")
        notes.forEach(::println)
        notes.clear()
        screen().forEach(::println)
    }

    /** What each window shows, in screen order (top to bottom, then left to right). */
    private fun screen(): List<String> = try {
        windows()
    } catch (e: Throwable) {
        crashed(e)
        follow()
        windows()
    }

    private fun windows(): List<String> = compose.onAllNodes(isRoot()).fetchSemanticsNodes(false).flatMapIndexed { i, root ->
        val items = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            if (visible(node) && describe(node) != null) items += node
            node.children.forEach(::walk)
        }
        walk(root)
        // A node starting above the middle of a line's first node is on that line.
        val lines = mutableListOf<MutableList<SemanticsNode>>()
        for (node in items.sortedBy { it.boundsInRoot.top }) {
            val line = lines.lastOrNull()
            if (line != null && node.boundsInRoot.top < line[0].boundsInRoot.center.y) line += node else lines += mutableListOf(node)
        }
        (if (i > 0) listOf("-- window ${i + 1}") else emptyList()) +
            lines.flatMap { line -> line.sortedBy { it.boundsInRoot.left } }.mapNotNull(::describe)
    }

    private fun visible(node: SemanticsNode) = node.boundsInRoot.width > 0 && node.boundsInRoot.height > 0

    private fun describe(node: SemanticsNode): String? {
        val c = node.config
        val text = (c.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: c.getOrNull(SemanticsProperties.ContentDescription))
            ?.joinToString(" ")?.takeIf { it.isNotBlank() }
        val field = c.getOrNull(SemanticsProperties.EditableText)?.text
        val toggle = c.getOrNull(SemanticsProperties.ToggleableState)
        val role = c.getOrNull(SemanticsProperties.Role)
        val off = if (c.contains(SemanticsProperties.Disabled)) " (disabled)" else ""
        val selected = if (c.getOrNull(SemanticsProperties.Selected) == true) " (selected)" else ""
        return when {
            field != null -> "[field ${text.orEmpty()}: \"$field\"]$off"
            toggle != null -> "[${if (role == Role.Checkbox) "checkbox" else "switch"} ${if (toggle == ToggleableState.On) "on" else "off"}${text?.let { " $it" }.orEmpty()}]$off"
            role == Role.Tab -> "[tab ${text.orEmpty()}]$selected"
            text != null && c.contains(SemanticsActions.OnClick) -> "[$text]$selected$off"
            c.contains(SemanticsProperties.ProgressBarRangeInfo) -> "(progress)"
            else -> text
        }
    }

    private companion object {
        const val TICK = 50L
    }
}
