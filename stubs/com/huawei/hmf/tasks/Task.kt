// Stand-in for Huawei's task API (com.huawei.hmf.tasks), which is not served.
package com.huawei.hmf.tasks

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}

fun interface OnFailureListener {
    fun onFailure(exception: Exception)
}

/**
 * A task that is already complete: listeners added later are called at once with its outcome.
 */
class Task<T> internal constructor(private val result: T?, private val exception: Exception?) {

    fun addOnSuccessListener(listener: OnSuccessListener<T>): Task<T> {
        @Suppress("UNCHECKED_CAST")
        if (exception == null) listener.onSuccess(result as T)
        return this
    }

    fun addOnFailureListener(listener: OnFailureListener): Task<T> {
        exception?.let { listener.onFailure(it) }
        return this
    }

    companion object {
        fun <T> success(result: T): Task<T> = Task(result, null)
        fun <T> failure(exception: Exception): Task<T> = Task(null, exception)
    }
}
