/*
 * Value type for a live video: id, title, zone-less date-time, image.
 */
package com.zenrara.home.domain.model

import kotlinx.datetime.LocalDateTime

data class LiveVideo(
    val videoId: String,
    val title: String,
    val dateTime: LocalDateTime,
    val imageUrl: String
)
