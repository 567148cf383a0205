/*
 * Gives handleDestinationNavigation one banner for each destination and checks the navigator calls
 * it makes. A dynamic proxy stands in for HomeNavigator and logs each call as name(args). The
 * fields of the banner's destination value are all different, so each logged argument shows which
 * field that destination reads: 10 for the store, 4 with the "Groceries" name for the category,
 * and the URL for the web ones.
 */
package com.zenrara.home

import com.zenrara.home.domain.model.SlidingBannerIcon
import com.zenrara.home.presentation.data.CmsDestinationEnums
import com.zenrara.home.presentation.data.UiBannerItem
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test

/** Where a tapped banner goes, by its destination. */
class DestinationNavigatorTest {

    private val calls = mutableListOf<String>()
    /**
     * Every navigator method is logged, and null is returned, which is enough for methods that
     * return nothing.
     */
    private val navigator = Proxy.newProxyInstance(HomeNavigator::class.java.classLoader, arrayOf(HomeNavigator::class.java)) { _, method, args ->
        calls += method.name + args.orEmpty().joinToString(",", "(", ")")
        null
    } as HomeNavigator

    private fun banner(destination: CmsDestinationEnums) = UiBannerItem(
        "", "", false, SlidingBannerIcon.LABEL_ICON, "Offers", destination,
        UiBannerItem.DestinationValue("10", "4", "p-100", "1", "5", emptyList(), "https://example.org/offers"),
    )

    @Test
    fun eachDestinationOpensItsScreenWithItsValue() {
        listOf(
            CmsDestinationEnums.CATEGORY, CmsDestinationEnums.WEB_VIEW, CmsDestinationEnums.BROWSER,
            CmsDestinationEnums.IN_APP_NAVIGATION, CmsDestinationEnums.STORE, CmsDestinationEnums.PRODUCT,
            CmsDestinationEnums.NO_DESTINATION,
        ).forEach { handleDestinationNavigation(banner(it), "Groceries", navigator) }

        // Seven destinations give six calls, because NO_DESTINATION calls nothing. The product
        // gets 10 and p-100.
        assertEquals(
            listOf(
                "navigateToCategory(4,Groceries)", "navigateToWebView(https://example.org/offers)",
                "openInBrowser(https://example.org/offers)", "navigateToInAppLink(https://example.org/offers)",
                "navigateToStore(10)", "navigateToProduct(10,p-100)",
            ),
            calls,
        )
    }
}
