/*
 * Persists ceId and guestUid in a private SharedPreferences file. Each setter writes
 * synchronously, and each getter returns null when nothing is stored.
 */
package cloud.ixmerio.sdk.common.utils

import android.content.Context
import android.content.SharedPreferences

class IxmeRioPreferencesUtilImpl(private val context: Context) : IxmeRioPreferencesUtil {
    companion object {
        private const val KEY_CE_ID = "key_ce_id"
        private const val KEY_GUEST_UID = "key_guest_uid"
    }

    /**
     * Opened on first access, so constructing the class does no disk work.
     */
    private val preferences: SharedPreferences by lazy {
        context.getSharedPreferences("IxmeRio-Preference", Context.MODE_PRIVATE)
    }

    override var ceId: String?
        set(value) {
            // Null and empty input both store null, which removes the key, so the getter then
            // returns null. commit writes on the calling thread.
            preferences.edit()?.let { editor ->
                editor.putString(KEY_CE_ID, if (value.isNullOrEmpty()) null else value)
                editor.commit()
            }
        }
        get() {
            return preferences.getString(KEY_CE_ID, null)
        }

    override var guestUid: String?
        set(value) {
            // Same clearing rule as ceId.
            preferences.edit()?.let { editor ->
                editor.putString(KEY_GUEST_UID, if (value.isNullOrEmpty()) null else value)
                editor.commit()
            }
        }
        get() {
            return preferences.getString(KEY_GUEST_UID, null)
        }
}
