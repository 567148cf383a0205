package net.fendevik.core.common.data

/**
 * Names the coroutine dispatchers commonModule provides (as Koin qualifiers).
 */
enum class DispatcherQualifier {
    IO,
}
