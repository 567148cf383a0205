package com.zenrara.branches.domain.mapper

import com.zenrara.branches.data.remote.dto.addToCart.request.AddToCartRequestDto
import com.zenrara.branches.domain.model.AddToCartRequest

/**
 * A blank variantId counts as no variant, so itemType stays 1; branchId is sent as text.
 */
internal fun AddToCartRequest.toRequestDto() = AddToCartRequestDto(
    itemId = itemId,
    variantId = variantId,
    branchId = branchId.toString(),
    quantity = quantity,
    // 2 when a variant is chosen, 1 for the plain item
    itemTypeId = if (!variantId.isNullOrBlank()) { 2 } else { 1 }
)
