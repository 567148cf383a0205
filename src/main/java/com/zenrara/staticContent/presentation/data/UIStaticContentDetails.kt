package com.zenrara.staticcontent.presentation.data

/**
 * What the static content screens show: the content as the server sends it (HTML).
 */
data class UIStaticContentDetails(
    val content: String
)
