package cloud.ixmerio.sdk.shorts

/** Where the app answers an event's sender (a short's page) with a message of its own. */
interface IxmeRioShortformMessageListener {
    fun sendMessage(command: String, payload: Map<String, Any>)
}
