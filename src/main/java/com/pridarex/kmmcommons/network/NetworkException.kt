/*
 * Throwable that carries an integer code together with a required message.
 */
package com.pridarex.kmmcommons.network

class NetworkException constructor(
    val code: Int,
    override val message: String
) : Throwable()
