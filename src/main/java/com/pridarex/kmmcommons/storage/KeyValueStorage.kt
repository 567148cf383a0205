/*
 * Wraps one SharedPreferences file in a process-wide singleton whose lateinit handle is set by
 * configure, so configure must run before any other call. Reads and writes dispatch on the runtime
 * type of the value or default: Int, Boolean, Long and Float are stored natively, and anything
 * else is stored as its toString text. On configure, entries from the file with the default name
 * are copied once into the chosen file, guarded by a flag kept in that chosen file.
 */
package com.pridarex.kmmcommons.storage

import android.content.Context
import android.content.SharedPreferences

import java.util.concurrent.atomic.AtomicBoolean

@Suppress("UNCHECKED_CAST")
class KeyValueStorage {
    companion object {
        private lateinit var sharedPreferences: SharedPreferences
        private const val defaultPreferenceName: String = "com.pridarex.kmmcommons.storage"
        private const val migrationFlagKey: String = "${defaultPreferenceName}::isMigrated"
        /**
         * The flag is read from and written to the chosen file itself, so each distinct preference
         * file runs the migration once.
         */
        private var isMigrated: Boolean
            get() = KeyValueStorage.get(migrationFlagKey, false)
            set(value) = KeyValueStorage.save(migrationFlagKey, value)
        private val commitEditorSynchronously = AtomicBoolean(false)

        fun configure(
            context: Context,
            preferenceName: String = defaultPreferenceName,
            preferenceMode: Int = Context.MODE_PRIVATE,
        ) {
            sharedPreferences = context.getSharedPreferences(preferenceName, preferenceMode)
            doMigrationIfNeeded(context, preferenceMode)
        }

        fun clear() {
            sharedPreferences.edit().apply { clear() }.also { commit(it) }
        }

        /**
         * Writes are applied asynchronously unless the flag is set, in which case commit blocks
         * until the data is written to disk.
         */
        private fun commit(editor: SharedPreferences.Editor) {
            if (commitEditorSynchronously.get()) {
                editor.commit()
            } else {
                editor.apply()
            }
        }

        /**
         * Returns default when the key is absent; otherwise the default's runtime type picks the
         * typed getter, so asking with an Int default for a key stored as a Long throws
         * ClassCastException from SharedPreferences.
         */
        fun <T> get(key: String, default: T): T = with(sharedPreferences) {
            when {
                contains(key) -> when (default) {
                    is Int -> getInt(key, default) as T
                    is Boolean -> getBoolean(key, default) as T
                    is Long -> getLong(key, default) as T
                    is Float -> getFloat(key, default) as T
                    else -> getString(key, default.toString()) as T
                }

                else -> default
            }
        }

        /**
         * A null value falls to the else branch and is stored as the string "null".
         */
        fun <T> save(key: String, value: T) {
            sharedPreferences.edit()
                .apply {
                    when (value) {
                        is Int -> putInt(key, value).also { commit(this) }
                        is Boolean -> putBoolean(key, value).also { commit(this) }
                        is Long -> putLong(key, value).also { commit(this) }
                        is Float -> putFloat(key, value).also { commit(this) }
                        else -> putString(key, value.toString()).also { commit(this) }
                    }
                }
        }

        /**
         * Commits synchronously whatever the flag says, and returns whether the write succeeded.
         */
        fun remove(key: String): Boolean =
            sharedPreferences.edit().remove(key).commit()

        private fun doMigrationIfNeeded(context: Context, preferenceMode: Int) {
            if (isMigrated) return
            migrateSharedPreferences(context, preferenceMode)
            isMigrated = true
        }

        private fun migrateSharedPreferences(context: Context, preferenceMode: Int) {
            val legacyPreferences = context.getSharedPreferences(defaultPreferenceName, preferenceMode)
            legacyPreferences.all.forEach {
                save(it.key, it.value)
            }
            // Empty the old file once copied; it may be the very file now in use
            if (legacyPreferences != sharedPreferences) {
                commit(legacyPreferences.edit().clear())
            }
        }
    }
}
