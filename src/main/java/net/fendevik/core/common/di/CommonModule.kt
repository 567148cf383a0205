package net.fendevik.core.common.di

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.serialization.json.Json
import net.fendevik.core.common.data.DispatcherQualifier
import org.koin.core.qualifier.qualifier
import org.koin.dsl.module

/**
 * What the SDK modules share: the JSON decoder (payment credentials hold keys the DTOs don't) and
 * the IO dispatcher.
 */
val commonModule = module {
    single { Json { ignoreUnknownKeys = true } }
    single<CoroutineDispatcher>(DispatcherQualifier.IO.qualifier) { Dispatchers.IO }
}
