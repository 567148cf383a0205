package cloud.ixmerio.sdk.common

/** A user's gender as the landing page and the servers read it (`text`). */
enum class IxmeRioCommonUserGender(val text: String) {
    MALE("m"),
    FEMALE("f"),
    NEUTRAL("n")
}
