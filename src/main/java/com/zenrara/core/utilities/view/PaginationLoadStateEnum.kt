package com.zenrara.core.utilities.view

/**
 * One constant per PaginationLoadState subtype, without the Error payload.
 */
enum class PaginationLoadStateEnum {
    /** Actively loading */
    LOADING,

    /** Not loading */
    IDLE,

    /** Initial load returned no data */
    EMPTY,

    /** An error occurred */
    ERROR,
}
