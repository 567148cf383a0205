/*
 * Holds process-wide SDK session state in a companion object: an auth record, the current user, a
 * typeface LiveData, customization data and an ad id, plus helpers for cache directories and id
 * generation. Setters never edit the auth record in place; each builds a modified copy and passes
 * it through the auth setter. That setter writes guestUid and ceId to preferences the first time
 * they appear, provided atomicContext has been set. The lazy getter means every copy call has a
 * record to start from. Token lookup prefers userJWT over generatedJWT, and setUser derives
 * generatedJWT from the access key.
 */
package cloud.ixmerio.sdk.common

import android.content.Context
import android.graphics.Typeface
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cloud.ixmerio.sdk.common.extension.toRandomString
import cloud.ixmerio.sdk.common.utils.IxmeRioJWT
import cloud.ixmerio.sdk.common.utils.IxmeRioPreferencesUtilImpl
import java.io.File
import java.util.concurrent.atomic.AtomicReference

class IxmeRioCommon {
    companion object {
        // Created lazily on first read; on write, guestUid and ceId are stored in preferences if not stored yet
        @Volatile
        internal var auth: IxmeRioCommonAuth? = null
            get() {
                // Creates a default record on the first read, so a read through auth returns a
                // record even after it was set to null, and the copy-based setters below have a
                // base to copy.
                if (field == null) {
                    field = IxmeRioCommonAuth()
                }
                return field
            }
            set(value) {
                // Writing to preferences needs a Context, so if atomicContext was never set these
                // values stay only in memory. A value already stored is never overwritten, so the
                // first guestUid persisted stays in preferences even if later records carry
                // another one.
                atomicContext.get()?.let {
                    value?.guestUid?.let { guestUid ->
                        if (IxmeRioPreferencesUtilImpl(it).guestUid == null) {
                            IxmeRioPreferencesUtilImpl(it).guestUid = guestUid
                        }
                    }
                }
                atomicContext.get()?.let {
                    value?.ceId?.let { ceId ->
                        if (IxmeRioPreferencesUtilImpl(it).ceId == null) {
                            IxmeRioPreferencesUtilImpl(it).ceId = ceId
                        }
                    }
                }
                // Assigned even when value is null; the next read then replaces the null with a
                // fresh default record, dropping every field.
                field = value
            }
        /**
         * The host must set this before auth writes for guestUid and ceId to be persisted.
         */
        val atomicContext = AtomicReference<Context>(null)

        private val privateTypefaceLiveData = MutableLiveData<Typeface>()
        val typefaceLiveData:LiveData<Typeface> get() = privateTypefaceLiveData
        private var user:IxmeRioCommonUser? = null

        @JvmName("setTextTypeface")@JvmStatic
        fun setTypeface(typeface: Typeface?){
            // Setting a LiveData value must happen on the main thread; a null typeface is
            // delivered to observers as null.
            privateTypefaceLiveData.value = typeface
        }

        @JvmStatic
        fun clearAuth() {
            user = null
            // Clears only login-related fields; accessKey, anonId, guestUid, ceId and the UTM
            // values are kept.
            auth = auth?.copy(userJWT = null, generatedJWT = null, userId = null)
        }

        @JvmStatic
        fun deleteCacheFiles(parent: File):Boolean{
            return parent.deleteRecursively()
        }
        @JvmStatic
        fun dispose() {
            clearAuth()
        }
        @JvmStatic
        @JvmName("getAccessKey")
        fun accessKey(): String? {
            return auth?.accessKey
        }
        @JvmStatic
        @JvmName("getAdIdentifier")
        fun adId(): String? {
            return adId
        }
        @JvmStatic
        @JvmName("getAnonId")
        fun anonId(): String? {
            return auth?.anonId
        }
        @JvmStatic
        @JvmName("getCacheDirectory")
        fun cacheDirectory(context: Context): File {
            val file = File(context.cacheDir, "ixmerio_cache")
            // The mkdir result is ignored, so the path is returned whether the directory was just
            // created, already existed or could not be made.
            file.mkdir()
            return file
        }
        @JvmStatic
        @JvmName("getCacheDirectoryBytes")
        fun cacheDirectoryBytes(context: Context) : Long {
            return cacheDirectoryBytes(cacheDirectory(context));
        }
        @JvmStatic
        @JvmName("getCeId")
        fun ceId(): String? {
            return auth?.ceId
        }
        @JvmStatic
        @JvmName("getFileDirectory")
        fun fileDirectory(context:Context):File{
            // Also placed under the cache directory, but as a sibling of ixmerio_cache, so it is
            // not counted by getCacheDirectoryBytes.
            val file = File(context.cacheDir, "ixmerio_file")
            return file.also {
                it.mkdir()
            }
        }
        @JvmStatic
        @JvmName("getGuestUid")
        fun guestUid(): String? {
            // A guest id is reported only while userJWT is null or empty; a generatedJWT alone
            // does not hide it.
            if (auth?.userJWT.isNullOrEmpty()) {
                return auth?.guestUid
            } else {
                return null
            }
        }
        @JvmStatic
        @JvmName("getUser")
        fun user(): IxmeRioCommonUser? {
            return user
        }
        @JvmStatic
        @JvmName("getUserId")
        fun userId(): String? {
            return auth?.userId
        }

        @JvmStatic
        @JvmName("getAuth")
        fun getAuth(): IxmeRioCommonAuth? {
            return auth
        }
        @JvmStatic
        @JvmName("setAuth")
        fun setAuth(auth:IxmeRioCommonAuth?) {
            this.auth = auth
        }
        @JvmStatic
        @JvmName("isLoggedIn")
        fun isLoggedIn(): Boolean {
            // True when authToken finds a non-empty userJWT, or a generatedJWT while userJWT is
            // null.
            return authToken() != null
        }
        @JvmStatic
        @JvmName("setAccessKey")
        fun setAccessKey(accessKey: String?) {
            this.setAuth(auth?.copy(accessKey = accessKey))
        }
        @JvmStatic
        @JvmName("setAnonId")
        fun setAnonId(anonId: String?) {
            this.setAuth(auth?.copy(anonId = anonId))
        }
        @JvmStatic
        @JvmName("setAuthToken")
        fun setAuthToken(userJWT: String?) {
            this.setAuth(auth?.copy(userJWT = userJWT))
        }
        @JvmStatic
        internal fun setCeId(ceId: String?) {
            this.setAuth(auth?.copy(ceId = ceId))
        }
        @JvmStatic
        @JvmName("setCustomize")
        fun setCustomize(data: IxmeRioCommonCustomizeData) {
            customizeData = data
        }
        @JvmStatic
        internal fun setGuestUid(guestUid: String?) {
            this.setAuth(auth?.copy(guestUid = guestUid))
        }
        @JvmStatic
        @JvmName("setUser")
        fun setUser(user: IxmeRioCommonUser?) {
            // Signs with the accessKey currently held in auth.
            setUser(accessKey(), user)
        }
        @JvmStatic
        @JvmName("setUser")
        fun setUser(accessKey: String?, user: IxmeRioCommonUser?) {
            this.user = user
            // For a user with a non-null key, generatedJWT is built from the key and user. With a
            // null key, generatedJWT becomes null but userId is still recorded. A null user clears
            // both fields.
            user?.let {signedInUser->
                val jwt = accessKey?.let { key ->
                    IxmeRioJWT.make(key, signedInUser)
                }
                setAuth(auth?.copy(generatedJWT = jwt, userId = signedInUser.userId))
            } ?: run {
                setAuth(auth?.copy(generatedJWT = null, userId = null))
            }
        }
        @JvmStatic
        @JvmName("setUtmCampaign")
        fun setUtmCampaign(utmCampaign: String?) {
            setAuth(auth?.copy(utmCampaign = utmCampaign))
        }
        @JvmStatic
        @JvmName("setUtmContent")
        fun setUtmContent(utmContent: String?) {
            setAuth(auth?.copy(utmContent = utmContent))
        }
        @JvmStatic
        @JvmName("setUtmMedium")
        fun setUtmMedium(utmMedium: String?) {
            setAuth(auth?.copy(utmMedium = utmMedium))
        }
        @JvmStatic
        @JvmName("setUtmSource")
        fun setUtmSource(utmSource: String?) {
            setAuth(auth?.copy(utmSource = utmSource))
        }
        @JvmStatic
        @JvmName("getUtmCampaign")
        fun utmCampaign(): String? {
            return auth?.utmCampaign
        }

        @JvmStatic
        @JvmName("getUtmContent")
        fun utmContent(): String? {
            return auth?.utmContent
        }

        @JvmStatic
        @JvmName("getUtmMedium")
        fun utmMedium(): String? {
            return auth?.utmMedium
        }
        @JvmStatic
        @JvmName("getUtmSource")
        fun utmSource(): String? {
            return auth?.utmSource
        }

        internal var customizeData = IxmeRioCommonCustomizeData()
        @Volatile
        internal var adId:String? = null

        fun makeIxmerioSeesionId(): String {
            // For current epoch milliseconds the base-36 timestamp is about 8 characters, so ids
            // sort roughly by creation time before the dash and 8 random characters.
            val timestamp = System.currentTimeMillis().toString(36)
            return "${timestamp}-${8.toRandomString()}";
        }
        internal fun makeIxmerioCeId(): String {
            // Unlike the session id there is no separator, and the random suffix is 16 characters
            // long.
            val timestamp = System.currentTimeMillis().toString(36)

            return "${timestamp}${16.toRandomString()}";
        }
        @JvmStatic
        @JvmName("getAuthToken")
        fun authToken(): String? {
            // The elvis operator falls back only on null, so an empty userJWT is selected over a
            // valid generatedJWT, and the emptiness check below then returns null.
            val jwt = auth?.userJWT ?: auth?.generatedJWT
            if (jwt.isNullOrEmpty()) return null
            return jwt
        }

        // Sums file sizes recursively
        private fun cacheDirectoryBytes(directory:File) : Long {
            var earnings: Long = 0
            // listFiles returns null for a non-directory or on an I/O error; that case is treated
            // as empty and adds 0.
            for (i in directory.listFiles() ?: arrayOf()) {
                if(i.isDirectory){
                    earnings += cacheDirectoryBytes(i)
                } else if(i.isFile){
                    earnings += i.length()
                }
            }
            return earnings;
        }

    }
}
