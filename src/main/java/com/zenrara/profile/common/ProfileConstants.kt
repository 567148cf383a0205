/*
 * Holds the relative endpoint paths for the profile feature's remote calls, visible only inside
 * this module.
 */
package com.zenrara.profile.common

internal object ProfileConstants {
    const val GET_PRIME_STATUS = "/mobile/prime/has-active-subscription"
    const val GET_COUPONS = "/mobile/my-coupons"
    const val GET_MERCHANT_PROFILE = "/mobile/merchant/profile"
    const val GET_PROFILE = "/mobile/v2/profiles"
    /**
     * CREATE_PROFILE and UPDATE_PROFILE hold the same path string.
     */
    const val CREATE_PROFILE = "/mobile/profile"
    const val UPDATE_PROFILE = "/mobile/profile"
    const val GET_SANED_MARKETPLACE_SHIPMENTS_COUNT = "/saned-marketplace/client/parcels/count"
    const val GET_ORDER_COUNT = "/mobile/orders/count"
    const val GET_WALLET_BALANCE = "/mobile/wallet/balance"
    const val GET_MERCHANT_STORE_LOGO = "/mobile/stores"
    const val GET_SANED_MARKETPLACE_CONFIG = "/saned-marketplace/config"
}
