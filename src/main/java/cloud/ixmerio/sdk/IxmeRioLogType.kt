package cloud.ixmerio.sdk

/** The source a log line passed to IxmeRio.logInternal comes from. */
object IxmeRioLogType {
    const val APP = "APP"
    const val WEB = "WEB"
    const val CALLBACK = "CALLBACK"
}
