/*
 * An exception that carries a numeric error code with its message; the second constructor takes
 * code and message from an IxmeRioCommonErrorData.
 */
package cloud.ixmerio.sdk.common

class IxmeRioCommonError (
    @IxmeRioCommonErrorCode val code: Int,
    override val message: String?,
    override val cause: Throwable? = null
) : Exception(message) {
    constructor(data: IxmeRioCommonErrorData, cause: Throwable? = null) :
            this(data.code, data.message, cause)
}
