/*
 * Models an app user with custom key/value parameters and turns it into an IxmeRioCommonUser.
 * equals and hashCode are overridden to use only the four constructor fields.
 */
package cloud.ixmerio.sdk

import cloud.ixmerio.sdk.common.IxmeRioCommonUser

import java.util.LinkedHashMap

data class IxmeRioUser(
    var userId: String? = "",
    var userName: String? = null,
    var age: Int? = null,
    var gender: IxmeRioUserGender? = IxmeRioUserGender.Neutral,
) {
    /**
     * Because it is declared in the body, copy, toString and the component functions leave it out,
     * although toCommonUser still passes it on.
     */
    var userScore: Int? = null

    /**
     * @return mappedKey - mappedValue parameter linked map
     */
    val customParameters: LinkedHashMap<String, String> = LinkedHashMap<String, String>()

    /**
     * Reusing a key replaces its value but keeps the key's first insertion position, as
     * LinkedHashMap does.
     */
    fun addCustomParameter(key: String, value: String) {
        customParameters[key] = value
    }

    /**
     * A null userId becomes an empty string, while a null gender stays null instead of mapping to
     * a default.
     */
    fun toCommonUser(): IxmeRioCommonUser {
        return IxmeRioCommonUser(
            userId = this.userId ?: "",
            userName = this.userName,
            age = this.age,
            gender = this.gender?.toCommonUserGender(),
            userScore = this.userScore,
            custom = this.customParameters
        )
    }

    /**
     * Compares userId, userName, age and gender only; customParameters and userScore are not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IxmeRioUser) return false

        if (userId != other.userId) return false
        if (userName != other.userName) return false
        if (age != other.age) return false
        if (gender != other.gender) return false

        return true
    }

    /**
     * Hashes the same four fields as equals, with the usual 31 multiplier, so users that are equal
     * always hash alike. Changing one of these vars after adding the user to a hash set changes
     * its hash.
     */
    override fun hashCode(): Int {
        var result = userId?.hashCode() ?: 0
        result = 31 * result + (userName?.hashCode() ?: 0)
        result = 31 * result + (age?.hashCode() ?: 0)
        result = 31 * result + (gender?.hashCode() ?: 0)
        return result
    }
}
