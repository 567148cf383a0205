/*
 * Holds the request path for each address call; all five constants are the same string.
 */
package com.zenrara.address.common

object AddressConstants {
    const val GET_USER_ADDRESS = "/users/addresses"
    const val GET_ADDRESS_LIST = "/users/addresses"
    const val DELETE_ADDRESS = "/users/addresses"
    const val CREATE_ADDRESS = "/users/addresses"
    const val UPDATE_ADDRESS = "/users/addresses"
}
