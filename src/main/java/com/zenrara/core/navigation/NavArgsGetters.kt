/*
 * Turns a requested navigation-arguments class into a parsed instance by routing it to the
 * matching destination's argsFrom parser. Two reified extension functions, one on SavedStateHandle
 * and one on NavBackStackEntry, take the class from the type argument and forward to the explicit
 * navArgs(Class, container) overloads. Each overload is a single when over Class objects, with one
 * branch per destination's NavArgs class. Both overloads list the same 27 classes in the same
 * order. A class with no branch ends in error(), which throws IllegalStateException at the moment
 * arguments are read.
 */
package com.zenrara.core.navigation

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavBackStackEntry
import com.zenrara.core.navigation.destinations.BranchesScreenDestination
import com.zenrara.core.navigation.destinations.CancelOrderScreenDestination
import com.zenrara.core.navigation.destinations.CategoryScreenDestination
import com.zenrara.core.navigation.destinations.ConfirmOrderScreenDestination
import com.zenrara.core.navigation.destinations.CvvSheetScreenDestination
import com.zenrara.core.navigation.destinations.DeleteCardConfirmationScreenDestination
import com.zenrara.core.navigation.destinations.DigitalProductRedeemableCodeImageDestination
import com.zenrara.core.navigation.destinations.DigitalProductRedemptionInstructionsDestination
import com.zenrara.core.navigation.destinations.EditOrAddAddressScreenDestination
import com.zenrara.core.navigation.destinations.GenderSelectionScreenDestination
import com.zenrara.core.navigation.destinations.GiftReceiverResultScreenDestination
import com.zenrara.core.navigation.destinations.GiftReceiverScreenDestination
import com.zenrara.core.navigation.destinations.LoginScreenDestination
import com.zenrara.core.navigation.destinations.MainScreenDestination
import com.zenrara.core.navigation.destinations.OrderDetailsScreenDestination
import com.zenrara.core.navigation.destinations.OrderPlacedScreenDestination
import com.zenrara.core.navigation.destinations.PaymentMethodScreenDestination
import com.zenrara.core.navigation.destinations.PdfScreenDestination
import com.zenrara.core.navigation.destinations.ProductBottomSheetDestination
import com.zenrara.core.navigation.destinations.ProductScreenDestination
import com.zenrara.core.navigation.destinations.ProductsScreenDestination
import com.zenrara.core.navigation.destinations.ProfileScreenDestination
import com.zenrara.core.navigation.destinations.ShippingTypeScreenDestination
import com.zenrara.core.navigation.destinations.StoreScreenDestination
import com.zenrara.core.navigation.destinations.SubCategoryScreenDestination
import com.zenrara.core.navigation.destinations.TrackOrderScreenDestination
import com.zenrara.core.navigation.destinations.WebViewDestination

/**
 * Being inline with a reified T lets T::class.java be taken at the call site, so a caller writes
 * handle.navArgs<ProductScreenDestination.NavArgs>() instead of passing the class. That call
 * resolves to ProductScreenDestination.NavArgs, which the when below matches in the
 * ProductScreenDestination branch. The type argument must be the nested NavArgs class: naming
 * ProductScreenDestination itself compiles but reaches the else branch at runtime.
 */
inline fun <reified T> SavedStateHandle.navArgs(): T {
    return navArgs(T::class.java, this)
}

/**
 * Works like the SavedStateHandle form but reads from a back stack entry, so it can be used where
 * only the entry is at hand. It dispatches through the NavBackStackEntry overload, so both
 * overloads must stay in step for a type to work from either container.
 */
inline fun <reified T> NavBackStackEntry.navArgs(): T {
    return navArgs(T::class.java, this)
}

/**
 * Matching is by Class equality, so only the exact NavArgs class hits a branch; a subclass, a
 * superclass or an implemented interface falls through to else. Each branch returns what that
 * destination's argsFrom produces, and the when result is then cast to T unchecked. A branch is
 * taken only when argsClass equals that NavArgs class, so the cast lines up with the requested
 * type.
 */
fun <T> navArgs(argsClass: Class<T>, argsContainer: SavedStateHandle): T {
    // Branch order has no effect on the result because each class appears once. A new destination
    // with arguments needs a branch here and in the NavBackStackEntry overload, or reading its
    // arguments through these functions throws.
    return when (argsClass) {
        PdfScreenDestination.NavArgs::class.java -> PdfScreenDestination.argsFrom(argsContainer)
        WebViewDestination.NavArgs::class.java -> WebViewDestination.argsFrom(argsContainer)
        EditOrAddAddressScreenDestination.NavArgs::class.java -> EditOrAddAddressScreenDestination.argsFrom(argsContainer)
        LoginScreenDestination.NavArgs::class.java -> LoginScreenDestination.argsFrom(argsContainer)
        ProductsScreenDestination.NavArgs::class.java -> ProductsScreenDestination.argsFrom(argsContainer)
        SubCategoryScreenDestination.NavArgs::class.java -> SubCategoryScreenDestination.argsFrom(argsContainer)
        ConfirmOrderScreenDestination.NavArgs::class.java -> ConfirmOrderScreenDestination.argsFrom(argsContainer)
        OrderPlacedScreenDestination.NavArgs::class.java -> OrderPlacedScreenDestination.argsFrom(argsContainer)
        GiftReceiverResultScreenDestination.NavArgs::class.java -> GiftReceiverResultScreenDestination.argsFrom(argsContainer)
        // GiftReceiverResultScreenDestination and GiftReceiverScreenDestination have distinct
        // NavArgs classes, so each gets its own branch; names that share a prefix never match one
        // another.
        GiftReceiverScreenDestination.NavArgs::class.java -> GiftReceiverScreenDestination.argsFrom(argsContainer)
        BranchesScreenDestination.NavArgs::class.java -> BranchesScreenDestination.argsFrom(argsContainer)
        MainScreenDestination.NavArgs::class.java -> MainScreenDestination.argsFrom(argsContainer)
        CancelOrderScreenDestination.NavArgs::class.java -> CancelOrderScreenDestination.argsFrom(argsContainer)
        CvvSheetScreenDestination.NavArgs::class.java -> CvvSheetScreenDestination.argsFrom(argsContainer)
        DigitalProductRedeemableCodeImageDestination.NavArgs::class.java -> DigitalProductRedeemableCodeImageDestination.argsFrom(argsContainer)
        DigitalProductRedemptionInstructionsDestination.NavArgs::class.java -> DigitalProductRedemptionInstructionsDestination.argsFrom(argsContainer)
        OrderDetailsScreenDestination.NavArgs::class.java -> OrderDetailsScreenDestination.argsFrom(argsContainer)
        DeleteCardConfirmationScreenDestination.NavArgs::class.java -> DeleteCardConfirmationScreenDestination.argsFrom(argsContainer)
        PaymentMethodScreenDestination.NavArgs::class.java -> PaymentMethodScreenDestination.argsFrom(argsContainer)
        ProductBottomSheetDestination.NavArgs::class.java -> ProductBottomSheetDestination.argsFrom(argsContainer)
        ProductScreenDestination.NavArgs::class.java -> ProductScreenDestination.argsFrom(argsContainer)
        GenderSelectionScreenDestination.NavArgs::class.java -> GenderSelectionScreenDestination.argsFrom(argsContainer)
        ProfileScreenDestination.NavArgs::class.java -> ProfileScreenDestination.argsFrom(argsContainer)
        CategoryScreenDestination.NavArgs::class.java -> CategoryScreenDestination.argsFrom(argsContainer)
        StoreScreenDestination.NavArgs::class.java -> StoreScreenDestination.argsFrom(argsContainer)
        ShippingTypeScreenDestination.NavArgs::class.java -> ShippingTypeScreenDestination.argsFrom(argsContainer)
        // Any argsClass not matched by this or an earlier branch reaches else, where error()
        // throws IllegalStateException with a message naming the class.
        TrackOrderScreenDestination.NavArgs::class.java -> TrackOrderScreenDestination.argsFrom(argsContainer)
        else -> error("Class $argsClass is not a navigation arguments class!")
    } as T
}

/**
 * Mirrors the SavedStateHandle overload branch for branch but calls each destination's argsFrom
 * overload that takes a NavBackStackEntry. The same rules apply: exact Class equality, an
 * unchecked cast of the branch result to T, and IllegalStateException for an unlisted class.
 */
fun <T> navArgs(argsClass: Class<T>, argsContainer: NavBackStackEntry): T {
    return when (argsClass) {
        PdfScreenDestination.NavArgs::class.java -> PdfScreenDestination.argsFrom(argsContainer)
        WebViewDestination.NavArgs::class.java -> WebViewDestination.argsFrom(argsContainer)
        EditOrAddAddressScreenDestination.NavArgs::class.java -> EditOrAddAddressScreenDestination.argsFrom(argsContainer)
        LoginScreenDestination.NavArgs::class.java -> LoginScreenDestination.argsFrom(argsContainer)
        ProductsScreenDestination.NavArgs::class.java -> ProductsScreenDestination.argsFrom(argsContainer)
        SubCategoryScreenDestination.NavArgs::class.java -> SubCategoryScreenDestination.argsFrom(argsContainer)
        ConfirmOrderScreenDestination.NavArgs::class.java -> ConfirmOrderScreenDestination.argsFrom(argsContainer)
        OrderPlacedScreenDestination.NavArgs::class.java -> OrderPlacedScreenDestination.argsFrom(argsContainer)
        GiftReceiverResultScreenDestination.NavArgs::class.java -> GiftReceiverResultScreenDestination.argsFrom(argsContainer)
        GiftReceiverScreenDestination.NavArgs::class.java -> GiftReceiverScreenDestination.argsFrom(argsContainer)
        BranchesScreenDestination.NavArgs::class.java -> BranchesScreenDestination.argsFrom(argsContainer)
        MainScreenDestination.NavArgs::class.java -> MainScreenDestination.argsFrom(argsContainer)
        CancelOrderScreenDestination.NavArgs::class.java -> CancelOrderScreenDestination.argsFrom(argsContainer)
        CvvSheetScreenDestination.NavArgs::class.java -> CvvSheetScreenDestination.argsFrom(argsContainer)
        DigitalProductRedeemableCodeImageDestination.NavArgs::class.java -> DigitalProductRedeemableCodeImageDestination.argsFrom(argsContainer)
        DigitalProductRedemptionInstructionsDestination.NavArgs::class.java -> DigitalProductRedemptionInstructionsDestination.argsFrom(argsContainer)
        OrderDetailsScreenDestination.NavArgs::class.java -> OrderDetailsScreenDestination.argsFrom(argsContainer)
        DeleteCardConfirmationScreenDestination.NavArgs::class.java -> DeleteCardConfirmationScreenDestination.argsFrom(argsContainer)
        PaymentMethodScreenDestination.NavArgs::class.java -> PaymentMethodScreenDestination.argsFrom(argsContainer)
        ProductBottomSheetDestination.NavArgs::class.java -> ProductBottomSheetDestination.argsFrom(argsContainer)
        ProductScreenDestination.NavArgs::class.java -> ProductScreenDestination.argsFrom(argsContainer)
        GenderSelectionScreenDestination.NavArgs::class.java -> GenderSelectionScreenDestination.argsFrom(argsContainer)
        ProfileScreenDestination.NavArgs::class.java -> ProfileScreenDestination.argsFrom(argsContainer)
        CategoryScreenDestination.NavArgs::class.java -> CategoryScreenDestination.argsFrom(argsContainer)
        StoreScreenDestination.NavArgs::class.java -> StoreScreenDestination.argsFrom(argsContainer)
        ShippingTypeScreenDestination.NavArgs::class.java -> ShippingTypeScreenDestination.argsFrom(argsContainer)
        // This is the last branch; an unlisted class falls to else below and throws. For example,
        // navArgs(String::class.java, entry) throws with a message naming class java.lang.String.
        TrackOrderScreenDestination.NavArgs::class.java -> TrackOrderScreenDestination.argsFrom(argsContainer)
        else -> error("Class $argsClass is not a navigation arguments class!")
    } as T
}
