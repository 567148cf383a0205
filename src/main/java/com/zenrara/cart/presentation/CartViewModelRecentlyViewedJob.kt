/*
 * Loads recently viewed products from the view model's repository into the caller's list by way of
 * CartViewModelRecentlyViewedCollector, and suspends until that flow completes.
 */
package com.zenrara.cart.presentation

import com.zenrara.cart.presentation.data.UiProductItem

internal suspend fun CartViewModel.loadRecentlyViewedProducts(recentlyViewedProducts: MutableList<UiProductItem>) {
                repository.getRecentlyViewedProducts()
                    .collect(
                        collector = CartViewModelRecentlyViewedCollector(
                            recentlyViewedProducts,
                        )
                    )
}
