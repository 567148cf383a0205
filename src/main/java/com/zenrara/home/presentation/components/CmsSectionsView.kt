/*
 * Lays out a home screen as a vertical stack of content sections, drawing each UiSectionItem in
 * list order with the section composable chosen by its sectionsType. The function holds no state
 * of its own. The caller's click callbacks are passed down unchanged, and each section receives
 * only the callbacks for its content: store sections get store navigation, product sections get
 * product, view-all and favorite handlers, and image or banner sections get the banner handler.
 */
package com.zenrara.home.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zenrara.home.presentation.components.cmsSections.HomeDigitalProductsSection
import com.zenrara.home.presentation.components.cmsSections.HomeFourImagesSection
import com.zenrara.home.presentation.components.cmsSections.HomeMostPopularStores
import com.zenrara.home.presentation.components.cmsSections.HomeNearByStores
import com.zenrara.home.presentation.components.cmsSections.HomeOneImageSection
import com.zenrara.home.presentation.components.cmsSections.HomePromotedProducts
import com.zenrara.home.presentation.components.cmsSections.HomePromotedStore
import com.zenrara.home.presentation.components.cmsSections.HomeRecentlyViewedProductsSection
import com.zenrara.home.presentation.components.cmsSections.HomeSlider
import com.zenrara.home.presentation.components.cmsSections.HomeSlidingBannersSection
import com.zenrara.home.presentation.components.cmsSections.HomeThreeImagesSection
import com.zenrara.home.presentation.components.cmsSections.HomeTrendingProductsSection
import com.zenrara.home.presentation.components.cmsSections.HomeTrendingStoresSection
import com.zenrara.home.presentation.components.cmsSections.HomeTwoImagesSection
import com.zenrara.home.presentation.components.cmsSections.HomeWishlistProductsSection
import com.zenrara.home.presentation.data.CmsSectionTypeEnums
import com.zenrara.home.presentation.data.UiBannerItem
import com.zenrara.home.presentation.data.UiSectionItem

/**
 * Each callback is forwarded to the sections and never called here, so the caller decides what a
 * click does. For example, a favorite tap arrives as (integrationId, id) and is passed on in that
 * same order.
 */
@Composable
fun RenderCmsSections(
    sections: List<UiSectionItem>,
    onBannerItemClick: (String, UiBannerItem) -> Unit,
    onProductClick: (Long, String) -> Unit,
    onViewAllProductsClick: (Long) -> Unit,
    onViewAllWishlistProductsClick: () -> Unit,
    onStoreClick: (Long) -> Unit,
    onViewAllNearByStoresClick: (String) -> Unit,
    onViewAllStores: () -> Unit,
    onFavoriteToggle: (String, Long) -> Unit,
    onDigitalCardClick: (UiBannerItem) -> Unit
) {
    // spacedBy puts 32dp between neighbouring children, including between the last section and the
    // trailing Spacer. The bottom gap after the last section is therefore 32 + 50 = 82dp.
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(32.dp),
        horizontalAlignment = Alignment.Start
    ){
        // Sections appear top to bottom in list order. An empty list leaves only the 50dp Spacer
        // in the column.
        sections.forEach {item ->
            // Each CMS section type maps to its own section composable
            when(item.sectionsType){
                // A single promoted store shows products, so it gets the product,
                // view-all-products and favorite handlers rather than onStoreClick.
                CmsSectionTypeEnums.PROMOTED_STORE ->
                    HomePromotedStore(
                        item,
                        onProductClick,
                        onViewAllProductsClick,
                        { integrationId, id -> onFavoriteToggle(integrationId, id) }
                    )
                // A promoted store list opens a store by id, or the full store list through
                // onViewAllStores, which takes no argument.
                CmsSectionTypeEnums.PROMOTED_STORES ->
                    HomeMostPopularStores(
                        item,
                        onStoreClick,
                        onViewAllStores
                    )
                // The nearby "view all" action passes a String to the caller, unlike the Long id
                // used by the product view-all handlers.
                CmsSectionTypeEnums.NEARBY_LIST ->
                    HomeNearByStores(
                        item,
                        onStoreClick,
                        onViewAllNearByStoresClick
                    )
                // Trending stores have no view-all handler, so only taps on single stores reach
                // the caller.
                CmsSectionTypeEnums.TRENDING_STORES ->
                 HomeTrendingStoresSection(
                     item,
                     onStoreClick
                 )
                // The favorite lambda forwards its two arguments to onFavoriteToggle in the same
                // order.
                CmsSectionTypeEnums.PROMOTED_PRODUCTS ->
                    HomePromotedProducts(
                        item,
                        onProductClick,
                        onViewAllProductsClick,
                        { integrationId, id -> onFavoriteToggle(integrationId, id) }
                    )
                CmsSectionTypeEnums.TRENDING_PRODUCTS ->
                   HomeTrendingProductsSection(
                       item,
                       onProductClick,
                       onViewAllProductsClick,
                       { integrationId, id -> onFavoriteToggle(integrationId, id) }
                    )
                // Recently viewed products share the generic view-all-products handler, which
                // takes a Long.
                CmsSectionTypeEnums.RECENTLY_VIEWED ->
                    HomeRecentlyViewedProductsSection(
                        item,
                        onProductClick,
                        onViewAllProductsClick,
                        { integrationId, id -> onFavoriteToggle(integrationId, id) }
                    )
                // The wishlist is the only product section whose view-all handler takes no
                // argument.
                CmsSectionTypeEnums.WISHLIST ->
                    HomeWishlistProductsSection(
                        item,
                        onProductClick,
                        onViewAllWishlistProductsClick,
                        { integrationId, id -> onFavoriteToggle(integrationId, id) }
                    )
                // Each image and banner layout from here to FOUR_IMAGES receives only
                // onBannerItemClick, and the section passes back a String together with the tapped
                // UiBannerItem.
                CmsSectionTypeEnums.SLIDING_BANNER ->
                    HomeSlidingBannersSection(
                        item,
                        onBannerItemClick
                    )
                CmsSectionTypeEnums.SLIDER ->
                    HomeSlider(
                        item,
                        onBannerItemClick
                    )
                CmsSectionTypeEnums.ONE_IMAGE ->
                    HomeOneImageSection(
                        item,
                        onBannerItemClick
                    )
                CmsSectionTypeEnums.TWO_IMAGES ->
                    HomeTwoImagesSection(
                        item,
                        onBannerItemClick
                    )
                CmsSectionTypeEnums.THREE_IMAGES ->
                    HomeThreeImagesSection(
                        item,
                        onBannerItemClick
                    )
                CmsSectionTypeEnums.FOUR_IMAGES ->
                    HomeFourImagesSection(
                        item,
                        onBannerItemClick
                    )
                // Digital cards report just the tapped UiBannerItem through their own handler,
                // without the String that banner clicks carry.
                CmsSectionTypeEnums.DIGITAL_CARDS ->
                    HomeDigitalProductsSection(
                        item,
                        onDigitalCardClick
                    )
            }
        }
        // Extra space after the last section keeps it clear of the screen's bottom edge.
        Spacer(Modifier.height(50.dp))
    }
}
