/*
 * Holds one user's profile, lets every field except userId be replaced through setters, and
 * flattens the profile into a string-keyed map.
 */
package cloud.ixmerio.sdk.common

data class IxmeRioCommonUser(
    @JvmField val userId: String,
    @JvmField var userName: String? = null,
    @JvmField var age: Int? = null,
    @JvmField var gender: IxmeRioCommonUserGender? = null,
    @JvmField var userScore: Int? = null,
    @JvmField var custom: Map<String, Any>? = mutableMapOf()
) {
    companion object {
        /**
         * Names the five fixed keys that toMap writes; custom keys are not included.
         */
        fun toKey(): List<String> {
            return listOf("userId", "userName", "age", "gender", "userScore")
        }
    }

    fun setUserName(userName: String?) {
        this.userName = userName
    }

    fun setAge(age: Int?) {
        this.age = age
    }

    fun setGender(gender: IxmeRioCommonUserGender?) {
        this.gender = gender
    }

    fun setUserScore(userScore: Int?) {
        this.userScore = userScore
    }

    // Stores a mutable copy; null becomes an empty map
    fun setCustom(custom: Map<String, Any>?) {
        this.custom = mutableMapOf<String, Any>().apply {
            putAll(custom ?: emptyMap())
        }
    }

    fun toMap(): Map<String, Any?> {
        return mutableMapOf<String, Any?>().apply {
            put("userId", userId)
            put("userName", userName)
            put("age", age)
            // Gender goes out as its text, or null when unset.
            put("gender", gender?.text)
            put("userScore", userScore)
            // Custom entries are merged last, so a custom key such as "age" overwrites the
            // built-in value.
            custom?.let {
                putAll(it)
            }
        }
    }
}
