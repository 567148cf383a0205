/*
 * Builds the submit request from the domain model, passing rating and comment through and reducing
 * every suggestion to its id regardless of isSelected.
 */
@file:JvmName("SubmitRatingMapperKt")

package com.zenrara.rating.domain.mapper

import com.zenrara.rating.data.remote.dto.submitRating.request.SubmitRatingRequestDto
import com.zenrara.rating.domain.model.SubmitRating

fun SubmitRating.toRequestDto(): SubmitRatingRequestDto =
    SubmitRatingRequestDto(
        this.rating,
        this.suggestions.map { it.id },
        this.comment
    )
