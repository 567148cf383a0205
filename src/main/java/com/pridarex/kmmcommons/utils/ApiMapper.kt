package com.pridarex.kmmcommons.utils

/**
 * A generic interface for mapping from API response to Domain model
 */
interface ApiMapper<in ApiDTO, out Domain> {
    /**
     * Maps an API response to a Domain model
     * @param apiDTO The data transfer object received from the API
     * @return The mapped domain model
     */
    fun mapToDomain(apiDTO: ApiDTO): Domain
}
