package cloud.ixmerio.sdk.common.extension

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/** dp to pixels. */
internal fun Number.toDp(context: Context): Float = toFloat() * context.resources.displayMetrics.density

/** pixels to dp. */
internal fun Number.toPx(context: Context): Float = toFloat() / context.resources.displayMetrics.density

private const val RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789"

/** A random string of this many lowercase letters and digits. */
internal fun Int.toRandomString(): String = (1..this).map { RANDOM_CHARS.random() }.joinToString("")

internal fun Context.isTablet(): Boolean =
    (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE

internal fun Context.getPackageInfo(): PackageInfo? =
    runCatching { packageManager.getPackageInfo(packageName, 0) }.getOrNull()

private fun Context.dimen(name: String): Int {
    val id = resources.getIdentifier(name, "dimen", "android")
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}

internal fun Context.getStatusBarHeight(): Int = dimen("status_bar_height")

internal fun Context.getSoftNavigationHeight(): Int = dimen("navigation_bar_height")

/** The display cutout's top inset, 0 without one. */
internal fun Activity.getNotchHeight(): Int =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        window.decorView.rootWindowInsets?.displayCutout?.safeInsetTop ?: 0
    } else 0

/** The screen's rotation, a Surface.ROTATION_* value. */
@Suppress("DEPRECATION")
internal fun Activity.getRotation(): Int = windowManager.defaultDisplay.rotation

/** Whether the system's auto-rotate setting is on. */
internal fun Context.isRotationScreenEnabled(): Boolean =
    Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1

internal fun Activity.hideStatusBar() {
    WindowInsetsControllerCompat(window, window.decorView).hide(WindowInsetsCompat.Type.statusBars())
}

internal fun Activity.showStatusBar() {
    WindowCompat.setDecorFitsSystemWindows(window, true)
    WindowInsetsControllerCompat(window, window.decorView).show(WindowInsetsCompat.Type.statusBars())
}

internal fun Activity.hideSystemUI() {
    WindowCompat.setDecorFitsSystemWindows(window, false)
    WindowInsetsControllerCompat(window, window.decorView).let {
        it.hide(WindowInsetsCompat.Type.systemBars())
        it.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}

internal fun Activity.showSystemUI() {
    WindowCompat.setDecorFitsSystemWindows(window, true)
    WindowInsetsControllerCompat(window, window.decorView).show(WindowInsetsCompat.Type.systemBars())
}

/** The page draws under a transparent status bar. */
internal fun Activity.makeStatusBarTransparent() {
    WindowCompat.setDecorFitsSystemWindows(window, false)
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.statusBarColor = android.graphics.Color.TRANSPARENT
}

internal fun View.setCornerRounded(radius: Float) {
    outlineProvider = object : android.view.ViewOutlineProvider() {
        override fun getOutline(view: View, outline: android.graphics.Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }
    clipToOutline = true
}

/** Opens the system's share sheet with this text. */
internal fun Context.showShareDialog(url: String) {
    startActivity(android.content.Intent.createChooser(android.content.Intent(android.content.Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(android.content.Intent.EXTRA_TEXT, url)
    }, null))
}
