package com.zenrara.branches.data.repository

import com.zenrara.branches.data.remote.dto.generateDeepLink.request.GetDeepLinkRequestDto
import com.zenrara.branches.data.remote.source.SharingRemoteImpl
import com.zenrara.branches.domain.mapper.DeepLinkMapper
import com.zenrara.branches.domain.model.ProductType
import com.zenrara.branches.domain.repository.SharingRepository
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * The `SharingRepositoryImpl` class is responsible for handling sharing-related operations such as
 * generating shareable URLs for products and branches. It interacts with the remote data source,
 * maps data between different representations, and utilizes environment-specific tokens.
 *
 * @property remote A lazy-initialized instance of the remote data source.
 * @property deepLinkMapper A lazy-initialized instance of the deep link mapper.
 * @property session A lazy-initialized instance of the session data source.
 * @property adjustLinkToken The environment-specific Adjust link token.
 */

class SharingRepositoryImpl : SharingRepository {
    private val remote by lazy { SharingRemoteImpl() }
    private val deepLinkMapper by lazy { DeepLinkMapper() }
    private val session by lazy { SessionLocalImpl() }
    /**
     * Evaluated once at construction, which initializes the lazy session immediately. Matching is
     * exact: DEVELOPMENT shares the staging token, and any other value, including a differently
     * cased one, gets the production token.
     */
    private val adjustLinkToken = when (session.environment) {
        "STAGING" -> "ADJUST_LINK_TOKEN_STAGING"
        "DEVELOPMENT" -> "ADJUST_LINK_TOKEN_STAGING"
        "PRODUCTION" -> "ADJUST_LINK_TOKEN_PRODUCTION"
        else -> "ADJUST_LINK_TOKEN_PRODUCTION"
    }

    /**
     * Path and title are the same string: branchId 7 and productId "42" give
     * "product?branchId=7&productId=42&productType=" plus the lowercased enum name. productId is
     * inserted as is, without URL encoding.
     */
    override suspend fun getProductSharUrl(
        branchId: Long,
        productId: String,
        productType: ProductType
    ): Flow<ResponseResource<String>> = flow {
        // catch sits before collect, so it turns only failures from getShareUrl into an error
        // result; an exception thrown by the mapper inside collect reaches the caller.
        remote.getShareUrl(
            request = GetDeepLinkRequestDto(
                linkToken = adjustLinkToken,
                redirect = "https://app.example/",
                fallback = "https://app.example/",
                androidDeepLinkPath = "product?branchId=$branchId&productId=$productId&productType=${productType.name.lowercase()}",
                iosDeepLinkPath = "product?branchId=$branchId&productId=$productId&productType=${productType.name.lowercase()}",
                ogTitle = "product?branchId=$branchId&productId=$productId&productType=${productType.name.lowercase()}",
                shortenUrl = true,
                ogDescription = "Share Product",
                ogImage = null
            )
        ).catch { emit(ResponseResource.error(it.userErrorMessage())) }.collect {
            emit(ResponseResource.success(data = deepLinkMapper.mapToDomain(it)))
        }
    }

    /**
     * Same request shape as the product link; branchId 7 yields path and title
     * "branch?branchId=7".
     */
    override suspend fun getBranchSharUrl(branchId: Long): Flow<ResponseResource<String>> = flow {
        remote.getShareUrl(
            request = GetDeepLinkRequestDto(
                linkToken = adjustLinkToken,
                redirect = "https://app.example/",
                fallback = "https://app.example/",
                androidDeepLinkPath = "branch?branchId=$branchId",
                iosDeepLinkPath = "branch?branchId=$branchId",
                ogTitle = "branch?branchId=$branchId",
                shortenUrl = true,
                ogDescription = "Share Branch",
                ogImage = null
            )
        ).catch { emit(ResponseResource.error(it.userErrorMessage())) }.collect {
            emit(ResponseResource.success(data = deepLinkMapper.mapToDomain(it)))
        }
    }
}
