/*
 * Three player event commands: detail shortform more ended, video muted and video unmuted.
 */
package cloud.ixmerio.sdk.shorts

enum class IxmeRioShortformPlayerEventCommand {
    DETAIL_SHORTFORM_MORE_ENDED,
    VIDEO_MUTED,
    VIDEO_UNMUTED,
}
