/*
 * Lists the SDK's integer error codes as constants on an annotation, which IxmeRioCommonError uses
 * to mark its code parameter. By name they fall into ranges: 90xx for setup, 93xx for encoding and
 * video, 95xx for unsupported features, 98xx for the player, 99xx for network and parsing, and
 * 10000 for unexpected errors.
 */
package cloud.ixmerio.sdk.common

@Retention(AnnotationRetention.RUNTIME)
annotation class IxmeRioCommonErrorCode {
    companion object {
        const val FAILED_PLAYER = 9800
        const val UNSUPPORTED_OS_PIP_MODE = 9500
        const val UNSUPPORTED_MEDIA = 9501
        const val FAILED_NETWORK = 9900
        const val FAILED_JSON_PARSING = 9901
        const val FAILED_ENCODING = 9300
        const val FAILED_VIDEO_ENCODING = 9301
        const val FAILED_COVER_ENCODING = 9302
        const val WITHOUT_THUMBNAIL = 9320
        const val REMOVED_VIDEO = 9310
        const val REQUIRED_COMPONENT_ACTIVITY = 9050
        const val NOT_INITIALIZED_ACCESS_KEY = 9000
        const val NOT_INITIALIZED_SHARE_URL = 9001
        const val NOT_INITIALIZED_CONFIG = 9002
        const val NOT_INITIALIZED_CAMPAIGN_KEY = 9003
        const val UNEXPECTED_ERROR = 10000
    }
}
