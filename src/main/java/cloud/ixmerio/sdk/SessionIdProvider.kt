package cloud.ixmerio.sdk

import cloud.ixmerio.sdk.common.IxmeRioCommon

internal object SessionIdProvider : () -> String {
    /**
     * Each call asks IxmeRioCommon for an id; nothing is cached here.
     */
    override fun invoke(): String =
        IxmeRioCommon.makeIxmerioSeesionId()
}
