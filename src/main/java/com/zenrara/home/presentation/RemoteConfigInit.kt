/*
 * Creates a new remote config repository and runs its suspending init.
 */
package com.zenrara.home.presentation

import com.zenrara.core.utilities.remoteConfig.RemoteConfigRepositoryImpl

internal suspend fun initRemoteConfig() {
    val remoteConfigRepository = RemoteConfigRepositoryImpl()
    remoteConfigRepository.init()
}
