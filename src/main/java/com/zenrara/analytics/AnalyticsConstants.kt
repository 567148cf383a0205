/*
 * Defines the names used by the analytics layer. EVENT_ and CART/CHECKOUT constants are the event
 * names that logEvent sends to Amplitude and uses as keys into Analytics.adjustEventTokens. PARAM
 * constants are property keys callers can put in logEvent's map, where each becomes both an
 * Amplitude property and an Adjust partner parameter. Being const val, every value is inlined at
 * call sites, so changing a value changes the names recorded by both services.
 */
package com.zenrara.analytics

object AnalyticsConstants {
    const val PARAMETER_CART_ID = "Cart ID"
    const val PARAM_BRANCH_ID = "Branch ID"
    const val PARAM_BRANCH_NAME = "Branch Name"
    /**
     * Has the same value as PARAM_SEARCH_TERM, so store searches and general searches report their
     * term under one property name.
     */
    const val PARAM_BRANCH_SEARCH = "Search Term"
    const val PARAM_CATEGORY_ID = "Category ID"
    const val PARAM_SUB_CATEGORY_ID = "Sub Category ID"
    const val PARAM_SEARCH_TRENDING_STORE = "Trending store"
    const val PARAM_SEARCH_TERM = "Search Term"
    const val PARAM_SEARCH_INDUSTRY = "Industry"
    const val PARAM_CUSTOMER_ID = "Customer ID"
    const val PARAM_DRIVER_ID = "Driver ID"
    const val PARAM_ORDER_ID = "Order ID"
    const val PARAM_PRODUCT_ID = "Product ID"
    const val PARAM_PRODUCT_NAME = "Product Name"
    const val PARAM_STORE_ID = "Store ID"
    const val PARAM_STORE_NAME = "Store Name"
    const val PARAM_ORDER_CANCEL_REASON_INDEX = "Cancel Reason Index"
    const val PARAM_ORDER_CANCEL_REASON = "Cancel Reason"
    /**
     * These three reuse "Product Name", "Product ID" and the Index pattern. Recently viewed clicks
     * therefore share property names with other product events and differ only by event name.
     */
    const val PARAM_RECENTLY_VIEWED_PRODUCT_NAME = "Product Name"
    const val PARAM_RECENTLY_VIEWED_PRODUCT_ID = "Product ID"
    const val PARAM_RECENTLY_VIEWED_PRODUCT_INDEX = "Product Index"
    const val PARAM_PRODUCT_TYPE = "Product Type"

    // Auth
    const val EVENT_REGISTER = "Customer signed up"
    /**
     * Renaming any event value that appears in adjustEventTokens is still fine, because the map
     * uses these constants as keys. Two events must never share a value, or one Adjust token would
     * be lost.
     */
    const val EVENT_LOGIN = "Customer signed in"
    /**
     * This event, the two below it, and any other event without an adjustEventTokens entry reach
     * Adjust under their raw name instead of a token.
     */
    const val EVENT_FORGOT_PASSWORD = "Forgot password Clicked"
    const val EVENT_NEW_PASSWORD_ENTERED = "New password entered"
    const val EVENT_OTP_ENTERED = "OTP entered"
    const val EVENT_LOGOUT = "Customer signed out"

    // Opens
    const val EVENT_APP_OPENED = "App Opened"

    // Home
    const val EVENT_HOME_TAB = "Home tab Clicked"
    const val EVENT_STORES_TAB = "Stores tab Clicked"
    const val EVENT_CATEGORIES_TAB = "Categories tab Clicked"
    const val EVENT_CART_TAB = "My Cart tab Clicked"
    const val EVENT_ACCOUNT_TAB = "Account tab Clicked"
    const val EVENT_HOME_SELECT_LOCATION = "Select Location Clicked"
    const val EVENT_HOME_SEARCH = "Search bar Clicked"
    const val EVENT_SEARCH = "Search Performed"
    const val EVENT_TRENDING_STORE_CLICKED_SEARCH = "Trending stores clicks in search"
    const val EVENT_INDUSTRY_CLICKED_SEARCH = "Industry clicks in search"
    const val EVENT_CATEGORY = "Category Clicked"

    // Cart
    const val CART_CLICKED = "Cart Clicked"
    const val CART_EXPANDED = "Cart Expanded"
    const val CART_CHECKOUT = "Cart checked out"
    const val CHECKOUT_GIFT_ORDER = "Gift order Clicked"
    /**
     * The parentheses and spaces are part of the recorded name, exactly as written.
     */
    const val CHECKOUT_ORDER_TIME_CHANGED = "Order time changed (Scheduled)"
    const val CHECKOUT_DELIVERY_ADDRESS_CHANGED = "Delivery Address changed"
    const val CHECKOUT_PAYMENT_METHOD_CHANGED = "Payment Method changed"
    const val CHECKOUT_USE_WALLET = "Use wallet Clicked"
    const val CHECKOUT_USE_COUPON = "Coupon added"
    const val CHECKOUT_CONFIRM = "Place Order Clicked"

    // Account
    const val EVENT_MY_ADDRESSES = "My addresses Clicked"
    const val EVENT_PAYMENTS = "Payment Clicked"
    const val EVENT_WISHLIST = "Wishlist Clicked"
    const val EVENT_WALLET = "Wallet Clicked"
    const val EVENT_CHANGE_LANGUAGE = "Change language Clicked"
    const val EVENT_ABOUT_US = "About Us Clicked"
    const val EVENT_PRIVACY_POLICY = "Privacy Policy Clicked"
    const val EVENT_TERMS_AND_CONDITIONS = "Terms & Conditions Clicked"
    const val EVENT_CONTACT_US = "Contact Us Clicked"
    const val EVENT_EDIT_PROFILE = "Edit profile Clicked"

    // Orders
    const val EVENT_MY_ORDERS = "My Orders Tab Clicked"
    const val EVENT_ORDER_ACTIVE = "Active Order tab Clicked"
    const val EVENT_ORDER_HISTORY = "History tab Clicked"
    const val EVENT_ORDER_CANCEL = "Cancel Order Clicked"
    const val EVENT_ORDER_TRACK = "Track order Clicked"
    const val EVENT_ORDER_CALL_DRIVER = "Call Driver Clicked"

    // Stores Details
    const val EVENT_BRANCH = "Store Clicked"
    const val EVENT_BRANCH_FAVORITE_ADD = "Store Added to Favorite"
    const val EVENT_BRANCH_FAVORITE_REMOVE = "Store Removed From Favorite"
    const val EVENT_BRANCH_INFO = "Store More Info Clicked"
    const val EVENT_BRANCH_CALL = "Store Number called"
    const val EVENT_BRANCH_SHARED = "Share Store Clicked"
    const val EVENT_BRANCH_SEARCH = "Store Search Bar Clicked"
    const val EVENT_BRANCH_SEARCH_PERFORMED = "Store Search Performed"
    const val EVENT_BRANCH_FILTER = "Filter Clicked"
    const val EVENT_BRANCH_CATEGORY = "Store Industry Clicked"
    const val EVENT_BRANCH_SUB_CATEGORY = "Store Sub-Industry Clicked"

    // Products Details
    const val EVENT_PRODUCT = "Product Clicked"
    const val EVENT_PRODUCT_FAVORITE_ADD = "Product Added to Favorite"
    const val EVENT_PRODUCT_FAVORITE_REMOVE = "Product Removed From Favorite"
    const val EVENT_PRODUCT_SHARED = "Share Product Clicked"
    const val EVENT_PRODUCT_IMAGE_EXPANDED = "Image Expanded"
    const val EVENT_PRODUCT_QUANTITY_INCREASED = "Product Quantity Increased"
    const val EVENT_PRODUCT_QUANTITY_DECREASED = "Product Quantity Decreased"
    const val EVENT_PRODUCT_ADD_TO_CART = "Product Added to Cart"
    /**
     * Unlike EVENT_BRANCH ("Store Clicked"), this one says "Branch", so the two are separate
     * events in reports.
     */
    const val EVENT_PRODUCT_BRANCH_CLICKED = "Branch Clicked"
    const val EVENT_RECENTLY_VIEWED_PRODUCT = "Recently Viewed Product Clicked"

    // Trending Branches Details
    const val EVENT_TRENDING_BRANCH = "Trending Store Clicked"
    /**
     * Both trending index keys are "Index", so store and product positions use one property name
     * and are told apart by event.
     */
    const val PARAM_TRENDING_BRANCH_INDEX = "Index"

    // Trending Products Details
    const val EVENT_TRENDING_PRODUCT = "Trending Product Clicked"
    const val PARAM_TRENDING_PRODUCT_INDEX = "Index"
}
