package cloud.ixmerio.sdk.network

/** Failures of the SDK's network module. */
sealed class CommonIxmeRioError : Exception() {
    /** The server answered with an error status or no body. */
    object NetworkError : CommonIxmeRioError()
}
