package cloud.ixmerio.sdk

/**
 * Forwards each message to the SDK's internal log with the WEB type.
 */
internal object WebLogCallback : (String) -> Unit {
    override fun invoke(message: String) {
        IxmeRio.logInternal(IxmeRioLogType.WEB, message)
    }
}
