/*
 * Operating systems a platform can report; Platform here reports ANDROID.
 */
package com.zenrara.core.utilities

enum class OSType {
    IOS, ANDROID;
}
