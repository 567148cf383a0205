package com.pridarex.kmmcommons.utils

/**
 * A generic interface for mapping from Domain model to UI model
 */
interface UiMapper<in Domain, out UI> {
    /**
     * Maps a Domain model to UI model
     * @param domain The domain model to be mapped
     * @return The mapped UI model
     */
    fun mapToUI(domain: Domain): UI
}
