/*
 * Turns a tapped CMS banner into at most one call on HomeNavigator. The banner's destination enum
 * picks the screen, and fields of its destinationValue supply that screen's arguments. Nothing is
 * returned: the navigator carries out the move, and NO_DESTINATION leaves the user where they are.
 */
package com.zenrara.home

import com.zenrara.home.presentation.data.CmsDestinationEnums
import com.zenrara.home.presentation.data.UiBannerItem

/**
 * title is forwarded for SUBCATEGORY and CATEGORY; every other destination ignores it.
 */
fun handleDestinationNavigation(
    uiBannerItem: UiBannerItem,
    title: String,
    navigator: HomeNavigator
) {
    when (uiBannerItem.destination) {

        CmsDestinationEnums.SUBCATEGORY -> {
            // IDs are converted with toLong() because HomeNavigator takes Long ids.
            navigator.navigateToSubIndustry(
                uiBannerItem.destinationValue.subIndustryId.toLong(), title)
        }

        CmsDestinationEnums.CATEGORY -> {
            navigator.navigateToCategory(uiBannerItem.destinationValue.industryId.toLong(), title)
        }

        CmsDestinationEnums.DIGITAL_CARDS -> {
            navigator.navigateToDigitalCards()
        }

        // WEB_VIEW, BROWSER and IN_APP_NAVIGATION all read the same url field. Only the branch
        // taken decides whether it opens in the app's web view, the phone's browser or as an app
        // link.
        CmsDestinationEnums.WEB_VIEW -> {
            navigator.navigateToWebView(uiBannerItem.destinationValue.url)
        }

        CmsDestinationEnums.LIST_OF_BRANCHES -> {
            navigator.navigateToListOfBranches(uiBannerItem.destinationValue.branches.toList())
        }

        CmsDestinationEnums.STORE -> {
            navigator.navigateToStore(uiBannerItem.destinationValue.branchId.toLong())

        }

        CmsDestinationEnums.BROWSER -> {
            navigator.openInBrowser(uiBannerItem.destinationValue.url)
        }

        CmsDestinationEnums.IN_APP_NAVIGATION -> {
            navigator.navigateToInAppLink(uiBannerItem.destinationValue.url)
        }

        // PRODUCT needs both branchId and productId, and productId is passed on unchanged as a
        // String.
        CmsDestinationEnums.PRODUCT -> {
            navigator.navigateToProduct(uiBannerItem.destinationValue.branchId.toLong(),uiBannerItem.destinationValue.productId)
        }

        // LIST_OF_PRODUCTS opens the same sub-industry screen as SUBCATEGORY, but with an empty
        // title instead of the caller's title.
        CmsDestinationEnums.LIST_OF_PRODUCTS -> {
            navigator.navigateToSubIndustry(uiBannerItem.destinationValue.subIndustryId.toLong(), "")
        }

        CmsDestinationEnums.NO_DESTINATION -> {
           // Do nothing
        }
    }
}
