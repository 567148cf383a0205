package cloud.ixmerio.sdk.common

/**
 * The SDK's errors: a code from IxmeRioCommonErrorCode and its message.
 */
enum class IxmeRioCommonErrorData(@IxmeRioCommonErrorCode val code: Int, val message: String) {
    NOT_INITIALIZED_ACCESS_KEY(IxmeRioCommonErrorCode.NOT_INITIALIZED_ACCESS_KEY, "The access key is not set."),
    NOT_INITIALIZED_SHARE_URL(IxmeRioCommonErrorCode.NOT_INITIALIZED_SHARE_URL, "There is no share URL."),
    REQUIRED_COMPONENT_ACTIVITY(IxmeRioCommonErrorCode.REQUIRED_COMPONENT_ACTIVITY, "A ComponentActivity is required."),
    UNSUPPORTED_OS_PIP_MODE(IxmeRioCommonErrorCode.UNSUPPORTED_OS_PIP_MODE, "Picture-in-picture is not supported on this OS version."),
    FAILED_NETWORK(IxmeRioCommonErrorCode.FAILED_NETWORK, "The network request failed."),
    FAILED_JSON_PARSING(IxmeRioCommonErrorCode.FAILED_JSON_PARSING, "The response could not be parsed."),
    UNEXPECTED_ERROR(IxmeRioCommonErrorCode.UNEXPECTED_ERROR, "An unexpected error occurred.")
}
