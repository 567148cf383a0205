/*
 * Holds the version endpoint path and the numeric codes for OS and app type.
 */
package com.zenrara.versionchecker.common

object VersionCheckerConstants {
    const val CHECK_VERSION = "/cms/app/versions"
    const val APP_OS_IOS = 1
    const val APP_OS_ANDROID = 2
    const val APP_TYPE_CUSTOMER = 1
    const val APP_TYPE_MERCHANT = 2
}
