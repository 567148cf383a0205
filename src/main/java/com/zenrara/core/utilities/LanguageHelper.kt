/*
 * Picks the English text when a freshly read session language is "en", and the Arabic text
 * otherwise.
 */
package com.zenrara.core.utilities

import com.zenrara.core.session.data.local.source.SessionLocalImpl

class LanguageHelper {
    companion object {
        fun getLocalizedValue(english: String, arabic: String): String {
            val isEnglishLang = SessionLocalImpl().appLanguage == "en"
            return if (isEnglishLang) english else arabic
        }
    }
}
