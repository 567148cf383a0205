/*
 * Holds the app type, OS type and current version string sent in a version check.
 */
package com.zenrara.versionchecker.domain.model

data class VersionCheckRequest(val appType: Int, val osType: Int, val version: String)
