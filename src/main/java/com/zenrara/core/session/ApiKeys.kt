package com.zenrara.core.session

// Per-environment SDK keys that SessionLocalImpl.configuration stores; placeholders to be replaced
// with the real keys.
const val AMPLITUDE_API_KEY_PROD = "YOUR_AMPLITUDE_API_KEY_PROD"
const val AMPLITUDE_API_KEY_STAGING = "YOUR_AMPLITUDE_API_KEY_STAGING"
const val AMPLITUDE_API_KEY_DEV = "YOUR_AMPLITUDE_API_KEY_DEV"
const val ADJUST_API_KEY_PROD = "YOUR_ADJUST_API_KEY_PROD"
const val ADJUST_API_KEY_STAGING = "YOUR_ADJUST_API_KEY_STAGING"
const val ADJUST_API_KEY_DEV = "YOUR_ADJUST_API_KEY_DEV"
const val GOOGLE_API_KEY_PROD = "YOUR_GOOGLE_API_KEY"
const val GOOGLE_API_KEY_STAGING = "YOUR_GOOGLE_API_KEY"
const val GOOGLE_API_KEY_DEV = "YOUR_GOOGLE_API_KEY"
