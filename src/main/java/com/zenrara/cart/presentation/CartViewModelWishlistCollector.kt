/*
 * Turns a successful wishlist emission into UiProductItem entries. It adds at most five items that
 * are of the product type and not sold out to a list the caller owns. Any emission that is not a
 * success is ignored. Product and store names and discount text are chosen between the English and
 * Arabic values, prices are formatted, and images are asked for at the medium product size.
 */
package com.zenrara.cart.presentation

import com.zenrara.cart.presentation.data.UiProductItem
import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.ImageHelper
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.wishlist.domain.model.WishlistItem

import kotlinx.coroutines.flow.FlowCollector

/**
 * The list is changed in place and never cleared, so repeated successful emissions build up more
 * entries.
 */
internal class CartViewModelWishlistCollector(
    private val wishlistProducts: MutableList<UiProductItem>
) : FlowCollector<ResponseResource<List<WishlistItem>>> {
    override suspend fun emit(value: ResponseResource<List<WishlistItem>>) {
                if (value is ResponseResource.Success) {
                    // Items that are not of TYPE_PRODUCT are skipped before the limit of five is
                    // applied. For example, eight items with three of another type and one sold
                    // out leave four.
                    val products =
                        value.data.filter { it.type == WishlistItem.TYPE_PRODUCT && !it.isSoldOut}
                            .take(5)
                    wishlistProducts.addAll(products.map {
                        // Wishlist items have no description here, so a fixed dash is used.
                        // showFavorite and isFavorite are always true, itemId becomes
                        // integrationId, and the item type is kept as productType.
                        UiProductItem(
                            name =
                            LanguageHelper.getLocalizedValue(
                                it.productNameEnglish,
                                it.productNameArabic
                            ),
                            description = "-",
                            branchId = it.branchId,
                            storeName = LanguageHelper.getLocalizedValue(
                                it.storeNameEnglish,
                                it.storeNameArabic
                            ),
                            showFavorite = true,
                            isSoldOut = it.isSoldOut,
                            isFavorite = true,
                            integrationId = it.itemId,
                            price = CurrencyHelper.formatPrice(it.productPrice),
                            defaultImage = ImageHelper().getImageUrl(
                                it.imageUrl,
                                ImageHelper.ImageSize.PRODUCT_MEDIUM
                            ),
                            productType = it.type,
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
