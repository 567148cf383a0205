/*
 * Holds a branch and its owning store, each with generic, English and Arabic names, plus distance
 * and open and express flags.
 */
package com.zenrara.home.domain.model

data class Branch(
    val id: Long,
    val name: String,
    val englishName: String,
    val arabicName: String,
    val logoURL: String,
    val distance: Double,
    val isOpen: Boolean,
    val isExpress: Boolean,
    val storeId: Long,
    val storeName: String,
    val storeEnglishName: String,
    val storeArabicName: String
)
