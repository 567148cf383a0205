// The start command (the host's part): starts the stub backend, launches MainActivity under Robolectric
// against it and prints what the screen shows, once started and after each step named on the command line.
package host

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.app.LocaleManager
import android.os.LocaleList
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.AnnotatedString
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.pikapp.MainActivity
import java.io.File
import java.security.Permission
import java.time.Duration
import java.util.concurrent.TimeUnit
import java.util.function.IntConsumer
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSensor
import stub.backend.StubBackend

/**
 * `host.Start [--data=FILE] [--token=TOKEN] [--link=URL] [--fendevik=TOKEN] [--log] STEP...`
 *
 * `--data`: the stub backend's data file (default stubs/backend/data.json); `--token`: start signed in
 * with this access token (one of the data file's users); `--link`: start from a link instead of the
 * launcher; `--fendevik`: start the Fendevik tenant's host app with this token; `--log`: print each request the backend answers. Steps: `tap:TEXT` (`tap:TEXT#N`: the Nth
 * one), `type:LABEL=VALUE` (a field named by its label or placeholder), `scroll:TEXT`, `back`,
 * `wait:SECONDS`; and what happens to the phone: `allow`, `deny` (the permission dialog), `offline`,
 * `online`, `shake`, `crash` (an exception the app does not catch), `restart` (the app closed and started
 * again from the launcher; what it stored stays).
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
        options["flags"]?.let { System.setProperty("experiment.flags", it) }
        options["location"]?.let { System.setProperty("start.location", it) }
        options["fendevik"]?.let { System.setProperty("start.fendevik", it) }
        if ("log" in options) System.setProperty("stub.backend.log", "on")
        // The app ends its process to restart (and on a crash): the run notes it and goes on, as the phone would.
        var done = false
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) = Unit
            override fun checkPermission(perm: Permission, context: Any?) = Unit
            override fun checkExit(status: Int) {
                if (done) return
                (System.getProperties()["start.exit"] as IntConsumer).accept(status)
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

/**
 * The phone: the app runs as it would on a device (its own recomposers and dispatchers, touches
 * delivered to its windows), its windows read through their semantics.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartRun {
    private val app get() = RuntimeEnvironment.getApplication()
    private val connectivity get() = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val sensors get() = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    /** What happened besides the screen, shown after the step's name. */
    private val notes = mutableListOf<String>()

    /** The app's activities, the one on top last. */
    private val activities = mutableListOf<ActivityController<out Activity>>()

    /** The app's own language as last applied. */
    private var appLocales = LocaleList.getEmptyLocaleList()

    /** The intent that started each of them (to hand its result back to the one below). */
    private val startedBy = HashMap<ActivityController<out Activity>, Intent>()

    /** The status the app's process ended with (see Start), until the run has followed it. */
    @Volatile
    private var ended: Int? = null
    private val startedBeforeEnd = mutableListOf<Intent>()

    /** Every Compose window the app made, in order. */
    private val roots = mutableListOf<ViewRootForTest>()

    @Test
    fun run() {
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        System.getProperties()["start.exit"] = IntConsumer { status ->
            if (ended == null) {
                ended = status
                while (true) startedBeforeEnd += shadowOf(app).nextStartedActivity ?: break
            }
        }
        // Display frames come as the clock passes them (every 16 ms), so an endless animation can't hold up the looper.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // The phone: an accelerometer, and a network with internet access.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        network = connectivity.activeNetwork!!
        networkInfo = connectivity.activeNetworkInfo
        shadowOf(connectivity).setNetworkCapabilities(network, internet)
        Browser.install(app)
        // Signed in as the app's sign-in leaves the session.
        System.getProperty("start.token")?.let { SessionLocalImpl().apply { isLoggedIn = true; accessToken = it } }
        // The phone's position, a GPS fix: a phone with Huawei's services and no Google Play services,
        // so the app locates through HMS, whose stand-in reads the platform's location service.
        System.getProperty("start.location")?.split(',')?.map { it.trim().toDouble() }?.let { (lat, lng) ->
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.huawei.hwid" })
            shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
                Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() }
            )
        }
        // With a Fendevik token, the Fendevik tenant's host app starts (and starts again) instead.
        val home = System.getProperty("start.fendevik")?.let { Intent(app, FendevikHost::class.java).putExtra(FendevikHost.TOKEN, it) }
        launch(home ?: Intent(app, MainActivity::class.java).apply {
            System.getProperty("start.link")?.let { action = Intent.ACTION_VIEW; data = Uri.parse(it) }
        })
        settle()
        show("started")
        for (step in System.getProperty("start.steps").lines().filter { it.isNotBlank() }) {
            val name = step.substringBefore(':')
            val arg = step.substringAfter(':', "")
            try {
                when (name) {
                    "tap" -> tap(arg.substringBeforeLast('#'), arg.substringAfterLast('#', "").toIntOrNull() ?: 1)
                    "type" -> type(arg.substringBefore('='), arg.substringAfter('='))
                    "enter" -> enter()
                    "scroll" -> scrollTo(arg)
                    "back" -> back()
                    "wait" -> run(arg.toDouble())
                    "offline" -> network(false)
                    "online" -> network(true)
                    "shake" -> shake()
                    "allow", "deny" -> answerPermissions(name == "allow")
                    "restart" -> {
                        while (activities.isNotEmpty()) close(activities.removeLast())
                        launch(home ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
                    }
                    "crash" -> throw RuntimeException("A crash caused by the start command")
                    else -> notes += "unknown step: $step"
                }
            } catch (e: NoSuchElementException) {
                notes += "step $step failed: ${e.message}"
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
        activities += Robolectric.buildActivity(type, Intent(intent)).also { startedBy[it] = intent }
        try {
            activities.last().setup()
        } catch (e: Throwable) {
            crashed(e)
        }
    }

    /** What the platform does with an exception the app does not catch: hands it to the default handler. */
    private fun crashed(e: Throwable) {
        if (ended != null) return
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
        ended?.let { status ->
            notes += "(the app's process ended, status $status)"
            while (activities.isNotEmpty()) close(activities.removeLast())
            // What the process did after its end never happened.
            while (shadowOf(app).nextStartedActivity != null) continue
            ended = null
            startedBeforeEnd.forEach(::start)
            startedBeforeEnd.clear()
        }
        while (true) start(shadowOf(app).nextStartedActivity ?: break)
        // The app's own language, once set (per-app language): the phone applies it and the app starts again in it.
        val locales = app.getSystemService(LocaleManager::class.java)!!.applicationLocales
        if (locales != appLocales) {
            appLocales = locales
            if (!locales.isEmpty) {
                notes += "(the app's language is now ${locales.toLanguageTags()}: the app starts again in it)"
                RuntimeEnvironment.setQualifiers("+" + locales[0].language)
                while (activities.isNotEmpty()) close(activities.removeLast())
                launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            }
        }
        while (activities.isNotEmpty() && activities.last().get().isFinishing) {
            val finished = activities.removeLast()
            close(finished)
            // Its result goes to the activity below if that one started it for a result.
            activities.lastOrNull()?.let { below ->
                val result = shadowOf(finished.get())
                runCatching { shadowOf(below.get()).receiveResult(startedBy[finished], result.resultCode, result.resultIntent) }
            }
            activities.lastOrNull()?.let { runCatching { it.restart().resume() } } ?: notes.add("(the app has no activity left)")
        }
    }

    /** An activity the app started: the permission dialog, another app, or one of its own. */
    private fun start(intent: Intent) {
        if (intent.action == "android.content.pm.action.REQUEST_PERMISSIONS") {
            val asked = shadowOf(activities.last().get()).lastRequestedPermission.requestedPermissions
            notes += "(asks for ${asked.joinToString { it.substringAfterLast('.') }}: answer with allow or deny)"
            return
        }
        val component = intent.component ?: intent.resolveActivity(app.packageManager)
        if (component?.packageName == Browser.PACKAGE) {
            notes += "(the browser opens ${intent.dataString})"
            Browser.open(intent.dataString.orEmpty())?.let(::start)
            return
        }
        if (component?.packageName != app.packageName) {
            notes += "(opens ${intent.dataString ?: intent.action})"
            return
        }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) while (activities.isNotEmpty()) close(activities.removeLast())
        // An activity already running takes the intent, those above it closed.
        val running = activities.indexOfLast { it.get().componentName == component }
        if (running >= 0 && intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
            while (activities.size > running + 1) close(activities.removeLast())
            runCatching { activities.last().newIntent(intent).restart().resume() }.onFailure(::crashed)
            return
        }
        activities.lastOrNull()?.let { runCatching { it.pause().stop() } }
        launch(intent.setComponent(component))
    }

    private fun close(activity: ActivityController<out Activity>) {
        runCatching { activity.pause().stop() }
        runCatching { activity.destroy() }
    }

    /** Lays out the app's windows, as the display's next frame would (Robolectric draws none). */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun layout() = roots.filter { it.view.isAttachedToWindow }.forEach { it.measureAndLayoutForTest() }

    /** The visible nodes of the windows on screen, with their window, the window opened last last. */
    private fun nodes(): List<Pair<ViewRootForTest, SemanticsNode>> =
        roots.filter { it.view.isAttachedToWindow && it.view.isShown }.flatMap { root ->
            fun walk(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::walk)
            walk(root.semanticsOwner.rootSemanticsNode).filter { it.boundsInRoot.width > 0 && it.boundsInRoot.height > 0 }.map { root to it }
        }

    private fun words(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
        node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
        listOfNotNull("checkbox".takeIf { node.config.getOrNull(SemanticsProperties.Role) == Role.Checkbox }) +
        listOfNotNull("clickable".takeIf { describe(node)?.startsWith("[clickable]") == true })

    /** The [nth] node showing [text] (exactly, else in part), clickable ones first. */
    private fun find(text: String, nth: Int = 1, extra: (SemanticsNode) -> Boolean = { true }): Pair<ViewRootForTest, SemanticsNode> {
        val fits = nodes().filter { extra(it.second) }
        val exact = fits.filter { (_, node) -> words(node).any { it.equals(text, ignoreCase = true) } }
        val part = fits.filter { (_, node) -> words(node).any { it.contains(text, ignoreCase = true) } }
        return exact.ifEmpty { part }.sortedBy { !it.second.config.contains(SemanticsActions.OnClick) }.getOrNull(nth - 1)
            ?: throw NoSuchElementException("nothing on screen shows $text")
    }

    /** A finger's tap at the middle of what shows [text]. */
    private fun tap(text: String, nth: Int) {
        val (root, node) = find(text, nth)
        val center = node.boundsInRoot.center
        val down = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val pointer = MotionEvent.PointerProperties().apply { id = 0; toolType = MotionEvent.TOOL_TYPE_FINGER }
            val coords = MotionEvent.PointerCoords().apply { x = center.x; y = center.y; pressure = 1f; size = 1f }
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 1, arrayOf(pointer), arrayOf(coords),
                0, 0, 1f, 1f, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0)
            root.view.dispatchTouchEvent(event)
            event.recycle()
            if (action == MotionEvent.ACTION_DOWN) tick()
        }
    }

    /** The back key, to the window on top (a dialog or sheet, else the activity). */
    private fun back() {
        val window = roots.lastOrNull { it.view.isAttachedToWindow && it.view.isShown }?.view?.rootView
            ?: activities.lastOrNull()?.get()?.window?.decorView ?: return
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) window.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
    }

    /** Types [value] after what the field whose label or placeholder shows [label] holds. */
    private fun type(label: String, value: String) {
        val (_, field) = find(label) { it.config.contains(SemanticsActions.SetText) }
        field.config.getOrNull(SemanticsActions.RequestFocus)?.action?.invoke()
        val now = field.config.getOrNull(SemanticsProperties.EditableText)?.text.orEmpty()
        field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(now + value))
    }

    /** The keyboard's action key (search, done, go) on the text field that has the focus. */
    private fun enter() {
        val (_, field) = nodes().firstOrNull { (_, node) ->
            node.config.getOrNull(SemanticsProperties.Focused) == true && node.config.contains(SemanticsActions.OnImeAction)
        } ?: throw NoSuchElementException("no text field has the focus")
        field.config[SemanticsActions.OnImeAction].action?.invoke()
    }

    /** Scrolls what scrolls, down (or across) and then back up, until [text] shows. */
    private fun scrollTo(text: String) {
        for (direction in listOf(0.8f, -0.8f)) {
            var last = screen()
            repeat(30) {
                if (runCatching { find(text) }.isSuccess) return
                nodes().filter { it.second.config.contains(SemanticsActions.ScrollBy) }.forEach { (_, list) ->
                    val across = list.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) == null
                    val bounds = list.boundsInRoot
                    list.config[SemanticsActions.ScrollBy].action?.invoke(
                        if (across) bounds.width * direction else 0f, if (across) 0f else bounds.height * direction)
                }
                run(0.5)
                val now = screen()
                if (now == last) return@repeat
                last = now
            }
        }
        find(text)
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
        val request = shadowOf(activity).lastRequestedPermission ?: throw NoSuchElementException("no permission asked")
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

    /** Lets the app run for [seconds] of its time, as long in real time (the server answers meanwhile). */
    private fun run(seconds: Double) {
        repeat((seconds * 1000 / TICK).toInt()) { tick() }
    }

    private fun tick() {
        Thread.sleep(TICK)
        try {
            shadowOf(Looper.getMainLooper()).idleFor(TICK, TimeUnit.MILLISECONDS)
            layout()
            activities.forEach { WebViews.load(it.get().window.decorView) }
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
    private fun screen(): List<String> = nodes().groupBy({ it.first }, { it.second }).entries.flatMapIndexed { i, (root, items) ->
        // A node starting above the middle of a line's first node is on that line.
        val lines = mutableListOf<MutableList<SemanticsNode>>()
        for (node in items.filter { describe(it) != null }.sortedBy { it.boundsInRoot.top }) {
            val line = lines.lastOrNull()
            if (line != null && node.boundsInRoot.top < line[0].boundsInRoot.center.y) line += node else lines += mutableListOf(node)
        }
        (if (i > 0) listOf("-- window ${i + 1}") else emptyList()) +
            lines.flatMap { line -> line.sortedBy { it.boundsInRoot.left } }.mapNotNull(::describe) + viewTexts(root.view)
    }

    /** The texts of the text views (and the web views' pages) a window embeds (AndroidView), which its semantics do not hold. */
    private fun viewTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is android.webkit.WebView -> listOfNotNull(view.url?.let { "(web page $it)" })
        view is ViewGroup -> (0 until view.childCount).flatMap { viewTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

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
            // What a finger can tap though it shows no text (an image not loaded, an icon).
            c.contains(SemanticsActions.OnClick) -> "[clickable]$selected$off"
            c.contains(SemanticsProperties.ProgressBarRangeInfo) -> "(progress)"
            else -> text
        }
    }

    private companion object {
        const val TICK = 50L
    }
}
