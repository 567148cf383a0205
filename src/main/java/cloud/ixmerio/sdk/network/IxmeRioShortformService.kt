/*
 * Public suspend contract for short-form data: lookups by a list of ids, related items,
 * collections described by a request, and the available filters. Every call takes a nullable
 * access key.
 */
package cloud.ixmerio.sdk.network

import cloud.ixmerio.sdk.network.request.IxmeRioShortformCollectionRequest
import cloud.ixmerio.sdk.network.request.IxmeRioShortformRelatedRequest
import cloud.ixmerio.sdk.network.response.IxmeRioShortformCollectionResponse
import cloud.ixmerio.sdk.network.response.IxmeRioShortformFilterResponse

public interface IxmeRioShortformService {
    public suspend fun get(accessKey: String?, ids: List<String>): IxmeRioShortformCollectionResponse

    /**
     * When the caller omits request, a default-constructed request is passed. An explicit null is
     * still allowed, and the caller's default applies even if an implementation overrides the
     * method.
     */
    public suspend fun related(
        accessKey: String?,
        request: IxmeRioShortformRelatedRequest? = IxmeRioShortformRelatedRequest(),
    ): IxmeRioShortformCollectionResponse

    public suspend fun collection(
        accessKey: String?,
        request: IxmeRioShortformCollectionRequest? = IxmeRioShortformCollectionRequest(),
    ): IxmeRioShortformCollectionResponse

    public suspend fun filters(accessKey: String?): IxmeRioShortformFilterResponse
}
