/*
 * Implements ProfileRemote by calling REST endpoints for profiles, merchant data, prime status,
 * coupons, marketplace settings, orders and wallet balance, and returns each result as a cold
 * Flow. Two AppHttpClient instances are built from the same session values and differ only in
 * cache maxAge; only getPrimeStatus uses the second one. Cached responses are stored as JSON in
 * LocalStorage, and tokens are read from and written to the session. Each public method calls
 * getRequest or sendRequest, which wrap every outcome in a ResponseResult; the flow then rethrows
 * an error or emits the single value. Nothing runs until the flow is collected, and each
 * collection sends its own request.
 */
package com.zenrara.profile.data.remote.source

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.authentication.JsonAuthObjectMapper
import com.zenrara.localstorage.LocalStorage
import com.zenrara.profile.data.remote.ProfileRemote
import com.zenrara.profile.data.remote.dto.createProfile.request.CreateProfileRequestDto
import com.zenrara.profile.data.remote.dto.createProfile.response.CreateProfileResponseDto
import com.zenrara.profile.data.remote.dto.getMerchantStoreLogo.GetMerchantStoreLogoResponseDto
import com.zenrara.profile.data.remote.dto.getOrdersCount.GetOrdersCountResponseDto
import com.zenrara.profile.data.remote.dto.getProfile.GetProfileResponseDto
import com.zenrara.profile.data.remote.dto.getProfile.MerchantProfileResponseDto
import com.zenrara.profile.data.remote.dto.getUserCoupons.GetUserCouponsResponseDto
import com.zenrara.profile.data.remote.dto.getWalletBalance.GetWalletBalanceResponseDto
import com.zenrara.profile.data.remote.dto.isPrime.IsPrimeResponseDto
import com.zenrara.profile.data.remote.dto.sanedMarketPlace.response.GetSanedMarketPlaceConfigResponseDto
import com.zenrara.profile.data.remote.dto.updateProfile.UpdateProfileRequestDto
import com.pridarex.kmmcommons.logging.error
import com.pridarex.kmmcommons.network.AppHttpClient
import com.pridarex.kmmcommons.network.AuthConfig
import com.pridarex.kmmcommons.network.CacheEntry
import com.pridarex.kmmcommons.network.CachePluginConfig
import com.pridarex.kmmcommons.network.HttpConfig
import com.pridarex.kmmcommons.network.HttpLogLevel
import com.pridarex.kmmcommons.network.LoggerLevel
import com.pridarex.kmmcommons.network.NetworkException
import com.pridarex.kmmcommons.network.ResponseResult
import com.pridarex.kmmcommons.utils.json

import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.contentType
import io.ktor.http.isSuccess

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.builtins.nullable

internal class ProfileRemoteImpl : ProfileRemote {
    /**
     * Although lazy, this is resolved during construction, because the httpClient initializer
     * reads session straight away.
     */
    private val session: SessionLocalImpl by lazy { SessionLocalImpl() }
    private val localStorage: LocalStorage by lazy { LocalStorage }
    private val httpClient: AppHttpClient = HttpConfig().apply {
        // The debug flag, base URL and header values are read once, when the instance is built;
        // later session changes do not reach this client.
        httpLogLevel = if (session.isDebug) HttpLogLevel.ALL else HttpLogLevel.NONE
        loggerLevel = LoggerLevel.DEBUG
        baseUrl = session.baseUrl
        // The tenant header is sent in lowercase whatever case the session holds.
        headers = mapOf(
            "accept-language" to session.appLanguage,
            "tenant" to session.tenant.lowercase(),
        )
        // All three timeouts are 60,000 ms, that is 60 s.
        requestTimeoutMillis = 60_000
        connectTimeoutMillis = 60_000
        socketTimeoutMillis = 60_000
        enableCaching = true
        cachePluginConfig = CachePluginConfig().apply {
            // Returns null when the key has no stored text, so the request counts as a cache miss.
            findCacheEntry = { key ->
                localStorage.getString(key)?.let {
                    try {
                        json.decodeFromString(CacheEntry.serializer().nullable, it)
                    } catch (throwable: Exception) {
                        // A stored string that does not parse is logged and dropped, so a bad
                        // entry becomes a cache miss and the request still goes out.
                        it.error("Failed to serialize object", throwable)
                        null
                    }
                }
            }
            // Writes the entry as JSON under the same key that findCacheEntry reads.
            storeCacheEntry = { key, entry ->
                localStorage.putString(key, json.encodeToString(CacheEntry.serializer(), entry))
            }
            // Deletion overwrites the key with an empty string instead of removing it, so
            // findCacheEntry still has to parse whatever is stored there.
            deleteCacheEntry = { key ->
                localStorage.putString(key, "")
            }
            // The profile client uses 60 here; primeHttpClient uses 180.
            maxAge = 60
        }
        // Both clients store and read tokens through the same session, so a refresh done by one is
        // seen by the other; a missing token is read as an empty string.
        authConfig = AuthConfig().apply {
            storeAccessToken = { session.accessToken = it }
            storeRefreshToken = { session.refreshToken = it }
            readAccessToken = { session.accessToken.orEmpty() }
            readRefreshToken = { session.refreshToken.orEmpty() }
            oAuthConfig = JsonAuthObjectMapper().getAuthObjectFromJson()
        }
        enableHttpInterceptor = session.enableHttpInterceptor
    }.run {
        // run turns the configured HttpConfig into the client this field holds.
        AppHttpClient(this)
    }
    /**
     * Same setup as httpClient except cache maxAge; only getPrimeStatus sends requests through it.
     */
    private val primeHttpClient: AppHttpClient = HttpConfig().apply {
        httpLogLevel = if (session.isDebug) HttpLogLevel.ALL else HttpLogLevel.NONE
        loggerLevel = LoggerLevel.DEBUG
        baseUrl = session.baseUrl
        headers = mapOf(
            "accept-language" to session.appLanguage,
            "tenant" to session.tenant.lowercase(),
        )
        requestTimeoutMillis = 60_000
        connectTimeoutMillis = 60_000
        socketTimeoutMillis = 60_000
        enableCaching = true
        cachePluginConfig = CachePluginConfig().apply {
            findCacheEntry = { key ->
                localStorage.getString(key)?.let {
                    try {
                        json.decodeFromString(CacheEntry.serializer().nullable, it)
                    } catch (throwable: Exception) {
                        it.error("Failed to serialize object", throwable)
                        null
                    }
                }
            }
            storeCacheEntry = { key, entry ->
                localStorage.putString(key, json.encodeToString(CacheEntry.serializer(), entry))
            }
            deleteCacheEntry = { key ->
                localStorage.putString(key, "")
            }
            // Three times the main client's value, so prime status stays cached longer than other
            // responses.
            maxAge = 180
        }
        authConfig = AuthConfig().apply {
            storeAccessToken = { session.accessToken = it }
            storeRefreshToken = { session.refreshToken = it }
            readAccessToken = { session.accessToken.orEmpty() }
            readRefreshToken = { session.refreshToken.orEmpty() }
            oAuthConfig = JsonAuthObjectMapper().getAuthObjectFromJson()
        }
        enableHttpInterceptor = session.enableHttpInterceptor
    }.run {
        AppHttpClient(this)
    }

  // GET request; failures are logged and wrapped into ResponseResult.error
  private suspend inline fun <reified T> AppHttpClient.getRequest(
      path: String,
      clearCache: Boolean = false,
  ): ResponseResult<T> {
    // Keeps the receiver in a named value, because inside the request block `this` is the request
    // builder.
    val client = this
    return runCatching {
      if (clearCache) {
        // Drop the cached response so the request goes to the server
        val builder = URLBuilder(client.baseUrl + path)
        client.config.cachePluginConfig.deleteCacheEntry(builder.build().encodedPathAndQuery)
      }
      val response = client.client.request {
        url(client.baseUrl + path)
        method = HttpMethod.Get
      }
      // Only a 2xx status is decoded into T; any other status is turned into an exception so it
      // follows the same path as transport failures.
      if (response.status.isSuccess()) {
        ResponseResult.success(response.body<T>())
      } else {
        // A 404, for example, becomes NetworkException(404, <raw body text>), which getOrElse
        // below catches.
        throw NetworkException(response.status.value, response.bodyAsText())
      }
    }.getOrElse {
      client.error("Error Calling network", it)
      ResponseResult.error(it)
    }
  }

  // JSON body request; failures are wrapped into ResponseResult.error
  private suspend inline fun <reified T> AppHttpClient.sendRequest(
      path: String,
      httpMethod: HttpMethod,
      body: Any,
  ): ResponseResult<T> {
    val client = this
    return runCatching {
      // Takes no clearCache flag and clears nothing before sending.
      val response = client.client.request {
        url(client.baseUrl + path)
        contentType(ContentType.Application.Json)
        // The body object is passed as given and marked as JSON content.
        setBody(body)
        method = httpMethod
      }
      if (response.status.isSuccess()) {
        ResponseResult.success(response.body<T>())
      } else {
        throw NetworkException(response.status.value, response.bodyAsText())
      }
    }.getOrElse {
      // Unlike getRequest, this path does not log the failure before wrapping it.
      ResponseResult.error(it)
    }
  }

  /**
   * The only call that exposes clearCache; passing true removes the cached profile so the server
   * is asked again.
   */
  override suspend fun getUserProfile(
    clearCache:Boolean,
  ): Flow<GetProfileResponseDto> {
    return flow {
      val result = httpClient.getRequest<GetProfileResponseDto>(
          path = "/mobile/v2/profiles",
          clearCache = clearCache,
      )
      // An Error is rethrown inside the flow, so collectors get it as an exception; a Success is
      // emitted exactly once, and then the flow completes.
      when (result) {
        is ResponseResult.Error -> throw result.error
        is ResponseResult.Success -> {
          emit(result.data)
        }
      }
    }
  }
  override suspend fun getMerchantProfile(
  ): Flow<MerchantProfileResponseDto> {
    return flow {
      val result = httpClient.getRequest<MerchantProfileResponseDto>(
          path = "/mobile/merchant/profile",
      )
      when (result) {
        is ResponseResult.Error -> throw result.error
        is ResponseResult.Success -> {
          emit(result.data)
        }
      }
    }
  }
  override suspend fun getPrimeStatus(
  ): Flow<IsPrimeResponseDto> {
    return flow {
      // Goes through primeHttpClient, so the answer may be served from its 180 maxAge cache.
      val result = primeHttpClient.getRequest<IsPrimeResponseDto>(
          path = "/mobile/prime/has-active-subscription",
      )
      when (result) {
        is ResponseResult.Error -> throw result.error
        is ResponseResult.Success -> {
          emit(result.data)
        }
      }
    }
  }
  override suspend fun getUserCoupons(
  ): Flow<GetUserCouponsResponseDto> {
    return flow {
      val result = httpClient.getRequest<GetUserCouponsResponseDto>(
          path = "/mobile/my-coupons",
      )
      when (result) {
        is ResponseResult.Error -> throw result.error
        is ResponseResult.Success -> {
          emit(result.data)
        }
      }
    }
  }
  override suspend fun createProfile(
        request: CreateProfileRequestDto, 
  ): Flow<CreateProfileResponseDto> {
    return flow {
      // POST to the same path that updateProfile sends with PUT.
      val result = httpClient.sendRequest<CreateProfileResponseDto>(
          path = "/mobile/profile",
          httpMethod = HttpMethod.Post,
          body = request,
      )
      when (result) {
        is ResponseResult.Error -> throw result.error
        is ResponseResult.Success -> {
          emit(result.data)
        }
      }
    }
  }
  override suspend fun updateProfile(
        request: UpdateProfileRequestDto, 
  ): Flow<Unit> {
    return flow {
      // Decodes the body as Unit, so a successful update emits Unit and carries no data.
      val result = httpClient.sendRequest<Unit>(
          path = "/mobile/profile",
          httpMethod = HttpMethod.Put,
          body = request,
      )
      when (result) {
        is ResponseResult.Error -> throw result.error
        is ResponseResult.Success -> {
          emit(result.data)
        }
      }
    }
  }
  override suspend fun getSanedMarketPlaceConfig(
  ): Flow<GetSanedMarketPlaceConfigResponseDto> {
    return flow {
      val result = httpClient.getRequest<GetSanedMarketPlaceConfigResponseDto>(
          path = "/saned-marketplace/config",
      )
      when (result) {
        is ResponseResult.Error -> throw result.error
        is ResponseResult.Success -> {
          emit(result.data)
        }
      }
    }
  }
  override suspend fun getSanedMarketPlaceShipmentsCount(
  ): Flow<Int> {
    return flow {
      // The response body is decoded straight into an Int, not into a DTO.
      val result = httpClient.getRequest<Int>(
          path = "/saned-marketplace/client/parcels/count",
      )
      when (result) {
        is ResponseResult.Error -> throw result.error
        is ResponseResult.Success -> {
          emit(result.data)
        }
      }
    }
  }
  override suspend fun getMerchantStoreLogo(
        storeId: Long, 
  ): Flow<GetMerchantStoreLogoResponseDto> {
    return flow {
      // storeId is put into the path as written, so 42 gives "/mobile/stores/42/minimal-info";
      // each store id has its own cache key.
      val result = httpClient.getRequest<GetMerchantStoreLogoResponseDto>(
          path = "/mobile/stores/${ storeId }/minimal-info",
      )
      when (result) {
        is ResponseResult.Error -> throw result.error
        is ResponseResult.Success -> {
          emit(result.data)
        }
      }
    }
  }
  override suspend fun getOrdersCount(
  ): Flow<GetOrdersCountResponseDto> {
    return flow {
      // Uses the profile client's 60 maxAge cache, with no way to clear it from here.
      val result = httpClient.getRequest<GetOrdersCountResponseDto>(
          path = "/mobile/orders/count",
      )
      when (result) {
        is ResponseResult.Error -> throw result.error
        is ResponseResult.Success -> {
          emit(result.data)
        }
      }
    }
  }
  override suspend fun getWalletBalance(
  ): Flow<GetWalletBalanceResponseDto> {
    return flow {
      // Same as getOrdersCount: a plain cached GET whose failure is rethrown in the flow.
      val result = httpClient.getRequest<GetWalletBalanceResponseDto>(
          path = "/mobile/wallet/balance",
      )
      when (result) {
        is ResponseResult.Error -> throw result.error
        is ResponseResult.Success -> {
          emit(result.data)
        }
      }
    }
  }
}
