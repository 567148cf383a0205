/*
 * Turns a successful emission of recently viewed branch products into UiProductItem entries. Up to
 * five entries are added to a list the caller owns. Any emission that is not a success is ignored
 * and leaves the list unchanged. Names, descriptions and discount text are chosen between the
 * English and Arabic values by LanguageHelper, prices are formatted by CurrencyHelper, and images
 * are asked for at the medium product size.
 */
package com.zenrara.cart.presentation

import com.zenrara.cart.domain.model.BranchProduct
import com.zenrara.cart.presentation.data.UiProductItem
import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.ImageHelper
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.core.utilities.network.ResponseResource

import kotlinx.coroutines.flow.FlowCollector

/**
 * The list is changed in place and never cleared, so each successful emission adds to what is
 * already there.
 */
internal class CartViewModelRecentlyViewedCollector(
    private val recentlyViewedProducts: MutableList<UiProductItem>
) : FlowCollector<ResponseResource<Set<BranchProduct>>> {
    override suspend fun emit(value: ResponseResource<Set<BranchProduct>>) {
                if (value is ResponseResource.Success) {
                    // Sold-out products are removed before the limit is applied. For example,
                    // seven products with two sold out give exactly five entries, and which five
                    // depends on the iteration order of the set.
                    val products = value.data.filter { !it.soldOut }.take(5)
                    recentlyViewedProducts.addAll(products.map {
                        // Because sold-out products were filtered out, isSoldOut is false for
                        // every item built here.
                        UiProductItem(
                            name = LanguageHelper.getLocalizedValue(
                                it.nameEnglish,
                                it.nameArabic
                            ),
                            description = LanguageHelper.getLocalizedValue(
                                it.descriptionEnglish,
                                it.descriptionArabic
                            ),
                            branchId = it.branch.branchId,
                            storeName = it.branch.storeName,
                            defaultImage = ImageHelper().getImageUrl(
                                it.imageUrl,
                                ImageHelper.ImageSize.PRODUCT_MEDIUM
                            ),
                            showFavorite = it.showFavorite,
                            isSoldOut = it.soldOut,
                            isFavorite = it.isFavorite,
                            integrationId = it.integrationId,
                            price = CurrencyHelper.formatPrice(it.productPrice),
                            quantity = it.quantity,
                            discountLabel = LanguageHelper.getLocalizedValue(
                                it.discount.discountLabelEnglish,
                                it.discount.discountLabelArabic
                            ),
                            discountText = LanguageHelper.getLocalizedValue(
                                it.discount.discountTextEnglish,
                                it.discount.discountTextArabic
                            ),
                            originalPrice = CurrencyHelper.formatPrice(it.discount.originalPrice),
                            isDiscount = it.discount.isDiscount,
                        )
                    })
                }
    }
}
