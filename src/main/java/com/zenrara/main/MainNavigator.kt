/*
 * Navigation contract that screens call to go home or step back.
 */
package com.zenrara.main

interface MainNavigator {
    fun navigateToHome()
    fun navigateBack()
}
