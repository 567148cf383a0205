/*
 * Converts the login response object into the domain model, so callers never see null tokens.
 */
package com.zenrara.auth.domain.mapper

import com.zenrara.auth.data.remote.dto.LoginWithFendevikTokenResponseDto
import com.zenrara.auth.domain.model.FendevikTokenLoginResponse
import com.pridarex.kmmcommons.utils.ApiMapper

class FendevikTokenLoginResponseMapper : ApiMapper<LoginWithFendevikTokenResponseDto, FendevikTokenLoginResponse> {
    /**
     * orEmpty turns a missing token into an empty string, e.g. accessToken null with refreshToken
     * "r" maps to ("", "r").
     */
    override fun mapToDomain(apiDTO: LoginWithFendevikTokenResponseDto): FendevikTokenLoginResponse =
        FendevikTokenLoginResponse(
            accessToken = apiDTO.accessToken.orEmpty(),
            refreshToken = apiDTO.refreshToken.orEmpty(),
        )
}
