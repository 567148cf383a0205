/*
 * Holds the JSON request body for generating a deep link: link token, redirect and fallback
 * targets, per-platform deep link paths, a shorten flag and Open Graph preview fields.
 */
package com.zenrara.branches.data.remote.dto.generateDeepLink.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetDeepLinkRequestDto(
    @SerialName("link_token")
    val linkToken: String?,
    val redirect: String?,
    val fallback: String?,
    @SerialName("android_deep_link_path")
    val androidDeepLinkPath: String?,
    @SerialName("ios_deep_link_path")
    val iosDeepLinkPath: String?,
    @SerialName("shorten_url")
    val shortenUrl: Boolean?,
    @SerialName("og_title")
    val ogTitle: String?,
    @SerialName("og_description")
    val ogDescription: String?,
    @SerialName("og_image")
    val ogImage: String?
)
