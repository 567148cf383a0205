/*
 * Declares the app's navigation tree as four NavGraph values held in one object: root nests
 * pikCustomer, which in turn nests checkout and deepLinking. Each graph names its own route
 * string, its start route and the destinations it owns directly, so a screen listed in a nested
 * graph appears only in that graph's destinationsByRoute, not in its parent's. Kotlin initializes
 * the object's properties top to bottom on first access, so a graph referenced in nestedNavGraphs
 * must be declared above the graph that lists it, or that list would hold null at runtime. The
 * deprecated lookups in SingleModuleExtensions.kt use root as their default graph.
 */
package com.zenrara.core.navigation

import com.zenrara.core.navigation.destinations.AboutUsScreenDestination
import com.zenrara.core.navigation.destinations.BranchesScreenDestination
import com.zenrara.core.navigation.destinations.CancelOrderScreenDestination
import com.zenrara.core.navigation.destinations.CategoriesScreenDestination
import com.zenrara.core.navigation.destinations.CategoryScreenDestination
import com.zenrara.core.navigation.destinations.ChangeLanguageScreenDestination
import com.zenrara.core.navigation.destinations.ConfirmOrderScreenDestination
import com.zenrara.core.navigation.destinations.ContactUsScreenDestination
import com.zenrara.core.navigation.destinations.CvvSheetScreenDestination
import com.zenrara.core.navigation.destinations.DeleteAccountScreenDestination
import com.zenrara.core.navigation.destinations.DeleteCardConfirmationScreenDestination
import com.zenrara.core.navigation.destinations.DigitalCardsScreenDestination
import com.zenrara.core.navigation.destinations.DigitalProductRedeemableCodeImageDestination
import com.zenrara.core.navigation.destinations.DigitalProductRedemptionInstructionsDestination
import com.zenrara.core.navigation.destinations.EditOrAddAddressScreenDestination
import com.zenrara.core.navigation.destinations.EditProfileScreenDestination
import com.zenrara.core.navigation.destinations.GenderSelectionScreenDestination
import com.zenrara.core.navigation.destinations.GiftReceiverResultScreenDestination
import com.zenrara.core.navigation.destinations.GiftReceiverScreenDestination
import com.zenrara.core.navigation.destinations.HomeScreenDestination
import com.zenrara.core.navigation.destinations.LiveVideosScreenDestination
import com.zenrara.core.navigation.destinations.LoginScreenDestination
import com.zenrara.core.navigation.destinations.LogoutDestination
import com.zenrara.core.navigation.destinations.MainScreenDestination
import com.zenrara.core.navigation.destinations.MyAddressesScreenDestination
import com.zenrara.core.navigation.destinations.MyCouponsScreenDestination
import com.zenrara.core.navigation.destinations.NearbyScreenDestination
import com.zenrara.core.navigation.destinations.OrderDetailsScreenDestination
import com.zenrara.core.navigation.destinations.OrderLocationScreenDestination
import com.zenrara.core.navigation.destinations.OrderPlacedScreenDestination
import com.zenrara.core.navigation.destinations.OrdersScreenDestination
import com.zenrara.core.navigation.destinations.PaymentMethodScreenDestination
import com.zenrara.core.navigation.destinations.PaymentScreenDestination
import com.zenrara.core.navigation.destinations.PdfScreenDestination
import com.zenrara.core.navigation.destinations.PrimePopupDestination
import com.zenrara.core.navigation.destinations.PrimeScreenDestination
import com.zenrara.core.navigation.destinations.PrivacyAndSecurityScreenDestination
import com.zenrara.core.navigation.destinations.PrivacyPolicyScreenDestination
import com.zenrara.core.navigation.destinations.ProductBottomSheetDestination
import com.zenrara.core.navigation.destinations.ProductScreenDestination
import com.zenrara.core.navigation.destinations.ProductsScreenDestination
import com.zenrara.core.navigation.destinations.ProfileScreenDestination
import com.zenrara.core.navigation.destinations.RatingScreenDestination
import com.zenrara.core.navigation.destinations.SearchScreenDestination
import com.zenrara.core.navigation.destinations.SetHomeLocationScreenDestination
import com.zenrara.core.navigation.destinations.ShippingTypeScreenDestination
import com.zenrara.core.navigation.destinations.ShoppingCartScreenDestination
import com.zenrara.core.navigation.destinations.SignOutScreenDestination
import com.zenrara.core.navigation.destinations.StartScreenDestination
import com.zenrara.core.navigation.destinations.StoreListScreenDestination
import com.zenrara.core.navigation.destinations.StoreScreenDestination
import com.zenrara.core.navigation.destinations.SubCategoryScreenDestination
import com.zenrara.core.navigation.destinations.TermsAndConditionsScreenDestination
import com.zenrara.core.navigation.destinations.TrackOrderScreenDestination
import com.zenrara.core.navigation.destinations.WalletScreenDestination
import com.zenrara.core.navigation.destinations.WebViewDestination
import com.zenrara.core.navigation.destinations.WishListScreenDestination

/**
 * Navigation graphs of the app. Nested graphs are declared before the graphs that contain them.
 */
object NavGraphs {

    /**
     * Two-screen graph under the "checkout" route, entered at ConfirmOrderScreenDestination, which
     * is also one of its own destinations. OrderLocationScreenDestination is found through this
     * graph's destinationsByRoute, since pikCustomer does not list it among its own destinations.
     * It has no nested graphs, so the default empty list applies.
     */
    val checkout: NavGraph = NavGraph(
        route = "checkout",
        startRoute = ConfirmOrderScreenDestination,
        destinations = listOf(
            ConfirmOrderScreenDestination,
            OrderLocationScreenDestination,
        ),
    )

    /**
     * Graph under the "deep_linking" route, entered at HomeScreenDestination, which is also listed
     * among its destinations. The order of the list does not matter for route lookup unless two
     * entries share a route, in which case the later entry replaces the earlier one in
     * destinationsByRoute. Like checkout, it must stay above pikCustomer because pikCustomer nests
     * it.
     */
    val deepLinking: NavGraph = NavGraph(
        route = "deep_linking",
        startRoute = HomeScreenDestination,
        destinations = listOf(
            CategoriesScreenDestination,
            ProductsScreenDestination,
            SubCategoryScreenDestination,
            DigitalCardsScreenDestination,
            GiftReceiverScreenDestination,
            HomeScreenDestination,
            ProductBottomSheetDestination,
            ProductScreenDestination,
            PrimeScreenDestination,
            ProfileScreenDestination,
            StoreScreenDestination,
            WishListScreenDestination,
        ),
    )

    /**
     * Main graph under the "pik-customer" route, entered at StartScreenDestination, which appears
     * in its own list. It owns most screens directly and nests checkout and deepLinking, both
     * already initialized above. Moving this declaration above them would put nulls into
     * nestedNavGraphs. Because destinationsByRoute is built from destinations alone, this graph's
     * map covers only the screens listed here. For example, ConfirmOrderScreenDestination is
     * resolved through checkout, not through this map.
     */
    val pikCustomer: NavGraph = NavGraph(
        route = "pik-customer",
        startRoute = StartScreenDestination,
        destinations = listOf(
            PdfScreenDestination,
            WebViewDestination,
            EditOrAddAddressScreenDestination,
            MyAddressesScreenDestination,
            LoginScreenDestination,
            LogoutDestination,
            ShoppingCartScreenDestination,
            OrderPlacedScreenDestination,
            MyCouponsScreenDestination,
            GiftReceiverResultScreenDestination,
            BranchesScreenDestination,
            LiveVideosScreenDestination,
            NearbyScreenDestination,
            PrimePopupDestination,
            SetHomeLocationScreenDestination,
            MainScreenDestination,
            StartScreenDestination,
            CancelOrderScreenDestination,
            CvvSheetScreenDestination,
            DigitalProductRedeemableCodeImageDestination,
            DigitalProductRedemptionInstructionsDestination,
            OrderDetailsScreenDestination,
            OrdersScreenDestination,
            DeleteCardConfirmationScreenDestination,
            PaymentMethodScreenDestination,
            PaymentScreenDestination,
            ChangeLanguageScreenDestination,
            EditProfileScreenDestination,
            GenderSelectionScreenDestination,
            SignOutScreenDestination,
            RatingScreenDestination,
            CategoryScreenDestination,
            SearchScreenDestination,
            AboutUsScreenDestination,
            ContactUsScreenDestination,
            DeleteAccountScreenDestination,
            PrivacyAndSecurityScreenDestination,
            PrivacyPolicyScreenDestination,
            TermsAndConditionsScreenDestination,
            ShippingTypeScreenDestination,
            StoreListScreenDestination,
            TrackOrderScreenDestination,
            WalletScreenDestination
        ),
        nestedNavGraphs = listOf(
            checkout,
            deepLinking,
        ),
    )

    /**
     * Top-level graph with no destinations of its own. Its start route is the pikCustomer graph
     * rather than a screen, so starting at root leads into pikCustomer and from there to
     * StartScreenDestination. Its destinationsByRoute is therefore an empty map. It is declared
     * last because it references pikCustomer, which must already be initialized.
     */
    val root: NavGraph = NavGraph(
        route = "root",
        startRoute = pikCustomer,
        destinations = emptyList(),
        nestedNavGraphs = listOf(
            pikCustomer,
        ),
    )
}
