package cloud.ixmerio.sdk

/** The SDK's build settings: it is built as part of the app, with no flavor of its own. */
internal object BuildConfig {
    const val FLAVOR = ""
}
