/*
 * Holds one branch's details as decoded by kotlinx.serialization from a remote response, with the
 * store, order types, schedules and available branches nested as their own DTOs.
 */
package com.zenrara.branches.data.remote.dto.getBranch.response

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so decoding accepts a payload that omits any of these keys and
 * leaves that field null.
 */
@Serializable
data class BranchDetailsResponseDto(
    val id: Long? = null,
    val name: String? = null,
    val arabicName: String? = null,
    val englishName: String? = null,
    val store: StoreDetailsResponseDto? = null,
    val orderTypes: List<BranchOrderTypeDto>? = null,
    val schedules: List<BranchScheduleDto>? = null,
    val availableBranches: List<AvailableBranchDto>? = null,
    val deliveryFee: Double? = null,
    val isOpen: Boolean? = null,
    val isExpress: Boolean? = null,
    val latitude : Double? = null ,
    val longitude : Double? = null,
    val distance : Double? = null,
    val acceptsBuyNowPayLater: Boolean? = null
)
