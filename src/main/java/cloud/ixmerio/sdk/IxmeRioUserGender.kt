/*
 * Lists user genders, each with a one-letter code in value, and maps each one to the matching
 * IxmeRioCommonUserGender constant. The when covers every constant, so a new constant needs its
 * own branch.
 */
package cloud.ixmerio.sdk

import cloud.ixmerio.sdk.common.IxmeRioCommonUserGender

enum class IxmeRioUserGender(val value: String) {
    Male("m"),
    Female("f"),
    Neutral("n");

    fun toCommonUserGender(): IxmeRioCommonUserGender {
        return when(this) {
            Male -> IxmeRioCommonUserGender.MALE
            Female -> IxmeRioCommonUserGender.FEMALE
            Neutral -> IxmeRioCommonUserGender.NEUTRAL
        }
    }
}
