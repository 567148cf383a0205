/*
 * Loads a product by type through the repository and collects every emission into the matching
 * collector. Afterwards it logs a "Product Clicked" analytics event built from the state that
 * collection left.
 */
package com.zenrara.branches.presentation

import com.zenrara.analytics.Analytics
import com.zenrara.branches.domain.model.ProductType

internal suspend fun ProductViewModel.loadProductDetails(
    productType: ProductType,
    branchId: Long,
    productId: String,
) {
    // collect suspends until the flow completes, so the event reads the final state. After an
    // error, data is null, so the ID fields log the text "null" through toString and the name
    // fields log null.
    when (productType) {
        ProductType.PHYSICAL ->
            repository
                .getProductDetails(branchId, productId)
                .collect(ProductDetailsCollector(this))

        ProductType.DIGITAL ->
            repository.getDigitalCardDetails(productId).collect(DigitalCardDetailsCollector(this))
    }

    Analytics.logEvent(
        "Product Clicked",
        mapOf(
            "Branch ID" to _productViewState.value.data?.branch?.id.toString(),
            "Branch Name" to _productViewState.value.data?.branch?.name,
            "Store ID" to _productViewState.value.data?.branch?.storeId.toString(),
            "Store Name" to _productViewState.value.data?.branch?.storeName,
            "Product ID" to _productViewState.value.data?.integrationId,
            "Product Name" to _productViewState.value.data?.name,
            "Product Type" to productType.name,
        )
    )
}
