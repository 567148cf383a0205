/*
 * Domain model holding a static page's text, with three named integer constants in its companion
 * object.
 */
package com.zenrara.staticcontent.domain.model

data class StaticContentDetails(
    val content: String,
) {
    companion object {
        const val ABOUT_US = 1
        const val PRIVACY_POLICY = 2
        const val TERMS = 3
    }
}
