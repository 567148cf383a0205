// Stands in for Android's keystore on the host: Robolectric has no "AndroidKeyStore" JCA provider, which
// MasterKey (androidx.security) and so LocalStorage's EncryptedSharedPreferences need. Keys live in memory.
package host

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.KeyStoreSpi
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * The provider registers two services by class name, a KeyStore type and an AES KeyGenerator, so
 * that lookups naming the provider AndroidKeyStore find them.
 */
class AndroidKeyStore : Provider("AndroidKeyStore", "1.0", "In-memory AndroidKeyStore for the host") {
    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", AesKeyGenerator::class.java.name)
    }

    /** Registers the provider before each Robolectric test sets up its application (see META-INF/services). */
    class Installer : TestEnvironmentLifecyclePlugin {
        /**
         * The provider is added only when none of that name is registered, so later tests in the
         * same JVM skip this step.
         */
        override fun onSetupApplicationState() {
            if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(AndroidKeyStore())
        }
    }

    /**
     * Every instance reads and writes the one companion map, so keys from any KeyStore object or
     * from AesKeyGenerator are seen by all of them and kept until the JVM ends.
     */
    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        /**
         * No creation time is kept, so an existing alias reports the time of the call.
         */
        override fun engineGetCreationDate(alias: String): Date? = if (keys.containsKey(alias)) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key
        }
        /**
         * Raw key bytes are always wrapped as an AES key.
         */
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) {
            keys[alias] = SecretKeySpec(key, "AES")
        }
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        /**
         * The aliases are copied to a list first, so the enumeration does not change while a
         * caller walks it.
         */
        override fun engineAliases() = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        /**
         * Store and load do nothing because the keys live only in the map.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }

    /** AES keys for a KeyGenParameterSpec, stored under its alias (read by reflection: the spec is the sandbox's class). */
    class AesKeyGenerator : KeyGeneratorSpi() {
        /**
         * The alias stays null until a spec gives one; keys generated without a spec are returned
         * but never stored.
         */
        private var alias: String? = null
        private var size = 256
        private var random = SecureRandom()

        override fun engineInit(random: SecureRandom?) {
            random?.let { this.random = it }
        }
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // A spec class without these getters makes getMethod throw NoSuchMethodException.
            alias = params.javaClass.getMethod("getKeystoreAlias").invoke(params) as String
            // A key size of 0 or less falls back to 256 bits.
            size = (params.javaClass.getMethod("getKeySize").invoke(params) as Int).takeIf { it > 0 } ?: 256
            engineInit(random)
        }
        override fun engineInit(keysize: Int, random: SecureRandom?) {
            // keysize is taken as given, in bits, and replaces any size set from an earlier spec.
            size = keysize
            engineInit(random)
        }
        override fun engineGenerateKey(): SecretKey {
            // size / 8 random bytes: for example, 256 bits gives a 32-byte key.
            val key = SecretKeySpec(ByteArray(size / 8).also(random::nextBytes), "AES")
            alias?.let { keys[it] = key }
            return key
        }
    }

    companion object {
        /**
         * ConcurrentHashMap lets keystore and generator calls from different threads share the
         * map.
         */
        private val keys = ConcurrentHashMap<String, Key>()
    }
}
