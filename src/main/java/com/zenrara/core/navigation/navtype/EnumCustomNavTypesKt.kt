/*
 * Creates shared Compose Destinations enum nav types so routes can carry ProductType and
 * BranchesViewState.ShippingType values as arguments.
 */
package com.zenrara.core.navigation.navtype

import com.zenrara.branches.domain.model.ProductType
import com.zenrara.branches.presentation.data.BranchesViewState
import com.ramcosta.composedestinations.navargs.primitives.DestinationsEnumNavType

val productTypeEnumNavType = DestinationsEnumNavType(ProductType::class.java)
val shippingTypeEnumNavType = DestinationsEnumNavType(BranchesViewState.ShippingType::class.java)
