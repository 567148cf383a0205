package com.zenrara.home.domain.model

// Enum for Sliding Banner Icons
enum class SlidingBannerIcon {
    /**
     * A new constant must be handled by every exhaustive when over this type.
     */
    DELIVERY_ICON, LABEL_ICON
}
