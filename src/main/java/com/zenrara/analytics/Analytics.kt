/*
 * Sends analytics to Amplitude and Adjust, and answers feature-flag queries through Amplitude
 * Experiment, all from one process-wide object. setContext must run first: it builds the Amplitude
 * client, starts the Experiment client linked to it and initializes Adjust. Before that, the
 * Amplitude and Experiment fields are null, so tracking skips Amplitude and isFeatureEnabled
 * returns false. logEvent sends one event to both services, turning the event name into an Adjust
 * token through adjustEventTokens. logPurchase feeds only Amplitude revenue and logOrder only
 * Adjust; setUser moves both Amplitude and Experiment to a new user id, while reset clears only
 * Amplitude.
 */
package com.zenrara.analytics

import android.app.Application
import android.content.Context
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel
import com.amplitude.android.Amplitude
import com.amplitude.android.Configuration
import com.amplitude.android.events.Revenue
import com.amplitude.experiment.Experiment
import com.amplitude.experiment.ExperimentClient
import com.amplitude.experiment.ExperimentConfig
import com.amplitude.experiment.ExperimentUser
import com.zenrara.analytics.AnalyticsConstants.CART_CHECKOUT
import com.zenrara.analytics.AnalyticsConstants.CART_CLICKED
import com.zenrara.analytics.AnalyticsConstants.CART_EXPANDED
import com.zenrara.analytics.AnalyticsConstants.CHECKOUT_CONFIRM
import com.zenrara.analytics.AnalyticsConstants.CHECKOUT_DELIVERY_ADDRESS_CHANGED
import com.zenrara.analytics.AnalyticsConstants.CHECKOUT_GIFT_ORDER
import com.zenrara.analytics.AnalyticsConstants.CHECKOUT_ORDER_TIME_CHANGED
import com.zenrara.analytics.AnalyticsConstants.CHECKOUT_PAYMENT_METHOD_CHANGED
import com.zenrara.analytics.AnalyticsConstants.CHECKOUT_USE_COUPON
import com.zenrara.analytics.AnalyticsConstants.CHECKOUT_USE_WALLET
import com.zenrara.analytics.AnalyticsConstants.EVENT_ABOUT_US
import com.zenrara.analytics.AnalyticsConstants.EVENT_ACCOUNT_TAB
import com.zenrara.analytics.AnalyticsConstants.EVENT_APP_OPENED
import com.zenrara.analytics.AnalyticsConstants.EVENT_BRANCH
import com.zenrara.analytics.AnalyticsConstants.EVENT_BRANCH_CALL
import com.zenrara.analytics.AnalyticsConstants.EVENT_BRANCH_CATEGORY
import com.zenrara.analytics.AnalyticsConstants.EVENT_BRANCH_FAVORITE_ADD
import com.zenrara.analytics.AnalyticsConstants.EVENT_BRANCH_FAVORITE_REMOVE
import com.zenrara.analytics.AnalyticsConstants.EVENT_BRANCH_FILTER
import com.zenrara.analytics.AnalyticsConstants.EVENT_BRANCH_INFO
import com.zenrara.analytics.AnalyticsConstants.EVENT_BRANCH_SEARCH
import com.zenrara.analytics.AnalyticsConstants.EVENT_BRANCH_SEARCH_PERFORMED
import com.zenrara.analytics.AnalyticsConstants.EVENT_BRANCH_SHARED
import com.zenrara.analytics.AnalyticsConstants.EVENT_BRANCH_SUB_CATEGORY
import com.zenrara.analytics.AnalyticsConstants.EVENT_CART_TAB
import com.zenrara.analytics.AnalyticsConstants.EVENT_CATEGORIES_TAB
import com.zenrara.analytics.AnalyticsConstants.EVENT_CATEGORY
import com.zenrara.analytics.AnalyticsConstants.EVENT_CHANGE_LANGUAGE
import com.zenrara.analytics.AnalyticsConstants.EVENT_CONTACT_US
import com.zenrara.analytics.AnalyticsConstants.EVENT_EDIT_PROFILE
import com.zenrara.analytics.AnalyticsConstants.EVENT_HOME_SEARCH
import com.zenrara.analytics.AnalyticsConstants.EVENT_HOME_SELECT_LOCATION
import com.zenrara.analytics.AnalyticsConstants.EVENT_HOME_TAB
import com.zenrara.analytics.AnalyticsConstants.EVENT_INDUSTRY_CLICKED_SEARCH
import com.zenrara.analytics.AnalyticsConstants.EVENT_LOGIN
import com.zenrara.analytics.AnalyticsConstants.EVENT_LOGOUT
import com.zenrara.analytics.AnalyticsConstants.EVENT_MY_ADDRESSES
import com.zenrara.analytics.AnalyticsConstants.EVENT_MY_ORDERS
import com.zenrara.analytics.AnalyticsConstants.EVENT_ORDER_ACTIVE
import com.zenrara.analytics.AnalyticsConstants.EVENT_ORDER_CALL_DRIVER
import com.zenrara.analytics.AnalyticsConstants.EVENT_ORDER_CANCEL
import com.zenrara.analytics.AnalyticsConstants.EVENT_ORDER_HISTORY
import com.zenrara.analytics.AnalyticsConstants.EVENT_ORDER_TRACK
import com.zenrara.analytics.AnalyticsConstants.EVENT_PAYMENTS
import com.zenrara.analytics.AnalyticsConstants.EVENT_PRIVACY_POLICY
import com.zenrara.analytics.AnalyticsConstants.EVENT_PRODUCT
import com.zenrara.analytics.AnalyticsConstants.EVENT_PRODUCT_ADD_TO_CART
import com.zenrara.analytics.AnalyticsConstants.EVENT_PRODUCT_BRANCH_CLICKED
import com.zenrara.analytics.AnalyticsConstants.EVENT_PRODUCT_FAVORITE_ADD
import com.zenrara.analytics.AnalyticsConstants.EVENT_PRODUCT_FAVORITE_REMOVE
import com.zenrara.analytics.AnalyticsConstants.EVENT_PRODUCT_IMAGE_EXPANDED
import com.zenrara.analytics.AnalyticsConstants.EVENT_PRODUCT_QUANTITY_DECREASED
import com.zenrara.analytics.AnalyticsConstants.EVENT_PRODUCT_QUANTITY_INCREASED
import com.zenrara.analytics.AnalyticsConstants.EVENT_PRODUCT_SHARED
import com.zenrara.analytics.AnalyticsConstants.EVENT_RECENTLY_VIEWED_PRODUCT
import com.zenrara.analytics.AnalyticsConstants.EVENT_REGISTER
import com.zenrara.analytics.AnalyticsConstants.EVENT_SEARCH
import com.zenrara.analytics.AnalyticsConstants.EVENT_STORES_TAB
import com.zenrara.analytics.AnalyticsConstants.EVENT_TERMS_AND_CONDITIONS
import com.zenrara.analytics.AnalyticsConstants.EVENT_TRENDING_BRANCH
import com.zenrara.analytics.AnalyticsConstants.EVENT_TRENDING_PRODUCT
import com.zenrara.analytics.AnalyticsConstants.EVENT_TRENDING_STORE_CLICKED_SEARCH
import com.zenrara.analytics.AnalyticsConstants.EVENT_WALLET
import com.zenrara.analytics.AnalyticsConstants.EVENT_WISHLIST
import com.zenrara.core.session.data.local.source.SessionLocalImpl

/**
 * Property initializers, adjustEventTokens included, run once on first access to the object, so
 * the environment is read from SessionLocalImpl a single time.
 */
object Analytics {
    private var mContext: Context? = null
    private var amplitude: Amplitude? = null
    /**
     * Begins as the client from initializeWithAmplitudeAnalytics, then is replaced by whatever the
     * start and fetch Futures yield; it stays null if setContext never ran.
     */
    private var featureFlag: ExperimentClient? = null

    fun setContext(context: Context) {
        mContext = context

        // minIdLength lets Amplitude accept user and device ids of 3 or more characters, for
        // example "123".
        amplitude = Amplitude(
            Configuration(
                apiKey = SessionLocalImpl().amplitudeApiKey,
                context = context,
                minIdLength = 3,
            )
        )

        // The cast throws ClassCastException unless the context is the Application itself; it also
        // smart-casts context for the lifecycle registration below. Identity-change fetching
        // refetches variants whenever the Amplitude user changes, and fetchOnStart makes start
        // load variants.
        featureFlag = Experiment.initializeWithAmplitudeAnalytics(
            context as Application,
            SessionLocalImpl().amplitudeApiKey,
            ExperimentConfig.builder()
                .automaticFetchOnAmplitudeIdentityChange(true)
                .fetchOnStart(true)
                .build()
        )

        // get() blocks the calling thread until start finishes. If it throws, the assignment is
        // skipped, so featureFlag keeps the initialized client, and flags with no fetched variant
        // read as off.
        try {
            featureFlag = featureFlag?.start(
                ExperimentUser.builder()
                    .userId(SessionLocalImpl().userId)
                    .build()
            )?.get()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The Adjust environment follows isDebug, not the environment value that picks
        // adjustEventTokens. A debug build whose environment is "PRODUCTION" therefore sends
        // production tokens to the sandbox.
        val adjustConfig = AdjustConfig(
            context,
            SessionLocalImpl().adjustApiKey,
            if (SessionLocalImpl().isDebug)
                AdjustConfig.ENVIRONMENT_SANDBOX
            else
                AdjustConfig.ENVIRONMENT_PRODUCTION
        )

        if (SessionLocalImpl().isDebug) {
            adjustConfig.setLogLevel(LogLevel.VERBOSE)
        } else {
            adjustConfig.setLogLevel(LogLevel.ERROR)
        }

        // Uses the user id stored at startup; setUser does not update it afterwards.
        adjustConfig.setExternalDeviceId(SessionLocalImpl().userId)

        // All config settings have to be applied before this call, because only the finished
        // config is handed to Adjust.
        Adjust.initSdk(
            adjustConfig
        )
        context.registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
    }

    /**
     * Amplitude gets the id first, then Experiment gets the user and refetches. get() blocks and
     * has no try/catch, so fetch failures reach the caller. If setContext never ran, both parts
     * are skipped.
     */
    fun setUser(userId: String) {
        amplitude?.setUserId(userId)
        val experimentUser = ExperimentUser.builder()
            .userId(userId)
            .build()
        featureFlag?.setUser(experimentUser)

        featureFlag = featureFlag?.fetch(experimentUser)?.get()
    }

    /**
     * Only the Amplitude identity is cleared; the Experiment user and Adjust settings stay as they
     * were.
     */
    fun reset() {
        amplitude?.reset()
    }

    /**
     * Example: logEvent(EVENT_LOGIN, mapOf("Customer ID" to null)) sends "Customer signed in" to
     * Amplitude with that null value. Adjust gets the mapped token, with "Customer ID" set to ""
     * and tenant added. With null parameters, Amplitude gets no properties and Adjust gets only
     * tenant.
     */
    fun logEvent(eventName: String, parameters: Map<String, String?>? = null) {
        amplitude?.track(
            eventName,
            parameters
        )

        // Names with no entry, such as "OTP entered", are passed to Adjust unchanged as the token.
        val adjustEvent = AdjustEvent(adjustEventTokens[eventName] ?: eventName)
        // Adjust partner parameters need a non-null value, so null becomes an empty string.
        parameters?.entries?.forEach { (key, value) ->
            adjustEvent.addPartnerParameter(key, value ?: "")
        }
        // Tenant goes to Adjust only; the Amplitude event carries just the caller's parameters.
        adjustEvent.addPartnerParameter("tenant", SessionLocalImpl().tenant)

        Adjust.trackEvent(adjustEvent)
    }

    /**
     * Amplitude only. The receipt is orderId as a string, so 1051 becomes "1051".
     */
    fun logPurchase(
        orderId: Long,
        productId: String,
        price: Double,
        quantity: Int,
    ) {
        amplitude?.revenue(Revenue().apply {
            this.receipt = orderId.toString()
            this.productId = productId
            this.price = price
            this.quantity = quantity
            // Because of ?., tenant is added only when the Revenue already holds a properties map.
            this.properties?.put("tenant", SessionLocalImpl().tenant)
        })
    }

    /**
     * Adjust only. It uses the token stored under the literal "Purchase" key, so that key and this
     * lookup must change together.
     */
    fun logOrder(
        orderId: Long,
        totalAmount: Double
    ) {
        val adjustEvent = AdjustEvent(adjustEventTokens["Purchase"] ?: "Purchase")
        adjustEvent.setOrderId(orderId.toString())
        adjustEvent.addPartnerParameter("tenant", SessionLocalImpl().tenant)
        Adjust.trackEvent(adjustEvent)
    }

    /**
     * Chosen once, when the object is first initialized. Only an exact "PRODUCTION" match selects
     * the first map; any other value, null included, selects the second. Keys are the event-name
     * strings, so duplicate names would keep only the last token. An event added to
     * AnalyticsConstants needs an entry in both maps, or Adjust receives its raw name.
     */
    val adjustEventTokens = if (SessionLocalImpl().environment == "PRODUCTION") mapOf(
        EVENT_LOGIN to "wb2dvd",
        EVENT_REGISTER to "vl2ha5",
        EVENT_LOGOUT to "rhyy8e",
        EVENT_APP_OPENED to "swh8vm",
        EVENT_HOME_TAB to "opc4l2",
        EVENT_STORES_TAB to "z4qwte",
        EVENT_CATEGORIES_TAB to "g0vw8x",
        EVENT_CART_TAB to "hwpxtz",
        EVENT_ACCOUNT_TAB to "muqau4",
        EVENT_HOME_SELECT_LOCATION to "ysf94n",
        EVENT_HOME_SEARCH to "4pcqmx",
        EVENT_SEARCH to "5fnwix",
        EVENT_INDUSTRY_CLICKED_SEARCH to "sqstwd",
        EVENT_TRENDING_STORE_CLICKED_SEARCH to "2go6se",
        EVENT_CATEGORY to "f3zrjd",
        CART_CLICKED to "50kp1j",
        CART_EXPANDED to "1jy7x4",
        CART_CHECKOUT to "91iep2",
        CHECKOUT_GIFT_ORDER to "vnuixc",
        CHECKOUT_ORDER_TIME_CHANGED to "3t7vwr",
        CHECKOUT_DELIVERY_ADDRESS_CHANGED to "b9n6fv",
        CHECKOUT_PAYMENT_METHOD_CHANGED to "q3g76g",
        CHECKOUT_USE_WALLET to "qg2034",
        CHECKOUT_USE_COUPON to "3ns9an",
        CHECKOUT_CONFIRM to "n4m9zv",
        EVENT_MY_ADDRESSES to "21bm6x",
        EVENT_PAYMENTS to "bqhdtd",
        EVENT_WISHLIST to "ff8tcy",
        EVENT_WALLET to "srsk7n",
        EVENT_CHANGE_LANGUAGE to "ls9vvi",
        EVENT_ABOUT_US to "opp3nf",
        EVENT_PRIVACY_POLICY to "4m9mbk",
        EVENT_TERMS_AND_CONDITIONS to "qsa1ld",
        EVENT_CONTACT_US to "yrjx3f",
        EVENT_EDIT_PROFILE to "mrgm60",
        EVENT_MY_ORDERS to "nz4qmj",
        EVENT_ORDER_ACTIVE to "evw17e",
        EVENT_ORDER_HISTORY to "i0cdmx",
        EVENT_ORDER_CANCEL to "3anl96",
        EVENT_ORDER_TRACK to "1n7unz",
        EVENT_ORDER_CALL_DRIVER to "dqhf4c",
        EVENT_BRANCH to "4n8wg7",
        EVENT_BRANCH_FAVORITE_ADD to "lvz57r",
        EVENT_BRANCH_FAVORITE_REMOVE to "7etdon",
        EVENT_BRANCH_INFO to "b5n6q4",
        EVENT_BRANCH_CALL to "dq995a",
        EVENT_BRANCH_SHARED to "ifjzko",
        EVENT_BRANCH_SEARCH to "tuu4yp",
        EVENT_BRANCH_SEARCH_PERFORMED to "kpqucv",
        EVENT_BRANCH_FILTER to "8hudd4",
        EVENT_BRANCH_CATEGORY to "wrafrg",
        EVENT_BRANCH_SUB_CATEGORY to "y0ojki",
        EVENT_PRODUCT to "afqpsu",
        EVENT_PRODUCT_FAVORITE_ADD to "dr89da",
        EVENT_PRODUCT_FAVORITE_REMOVE to "wnsw5z",
        EVENT_PRODUCT_SHARED to "ppblpr",
        EVENT_PRODUCT_IMAGE_EXPANDED to "vxa4lz",
        EVENT_PRODUCT_QUANTITY_INCREASED to "6oxjo3",
        EVENT_PRODUCT_QUANTITY_DECREASED to "xb19km",
        EVENT_PRODUCT_ADD_TO_CART to "wmiiu9",
        EVENT_PRODUCT_BRANCH_CLICKED to "r5ddp8",
        EVENT_RECENTLY_VIEWED_PRODUCT to "vt965z",
        EVENT_TRENDING_PRODUCT to "6wqpju",
        EVENT_TRENDING_BRANCH to "nmu2mn",
        "Purchase" to "u662vp",
    ) else mapOf(
        EVENT_LOGIN to "qynpk5",
        EVENT_REGISTER to "b9ubyb",
        EVENT_LOGOUT to "xr7n65",
        EVENT_APP_OPENED to "10b9uy",
        EVENT_HOME_TAB to "yuvuqz",
        EVENT_STORES_TAB to "vwb9co",
        EVENT_CATEGORIES_TAB to "nelf38",
        EVENT_CART_TAB to "3epdpz",
        EVENT_ACCOUNT_TAB to "9tdkgn",
        EVENT_HOME_SELECT_LOCATION to "o65g16",
        EVENT_HOME_SEARCH to "2f2ift",
        EVENT_SEARCH to "dc3on8",
        EVENT_INDUSTRY_CLICKED_SEARCH to "45k5hv",
        EVENT_TRENDING_STORE_CLICKED_SEARCH to "ytxdog",
        EVENT_CATEGORY to "odxjw5",
        CART_CLICKED to "blb5qx",
        CART_EXPANDED to "c1la71",
        CART_CHECKOUT to "30p4yq",
        CHECKOUT_GIFT_ORDER to "dm1ca2",
        CHECKOUT_ORDER_TIME_CHANGED to "u73xon",
        CHECKOUT_DELIVERY_ADDRESS_CHANGED to "ohkino",
        CHECKOUT_PAYMENT_METHOD_CHANGED to "c9cctp",
        CHECKOUT_USE_WALLET to "95p37c",
        CHECKOUT_USE_COUPON to "556zwo",
        CHECKOUT_CONFIRM to "dq7k58",
        EVENT_MY_ADDRESSES to "fe2k77",
        EVENT_PAYMENTS to "z4xofm",
        EVENT_WISHLIST to "usmxe3",
        EVENT_WALLET to "gkg0xr",
        EVENT_CHANGE_LANGUAGE to "xhsgto",
        EVENT_ABOUT_US to "qrrw60",
        EVENT_PRIVACY_POLICY to "8flh09",
        EVENT_TERMS_AND_CONDITIONS to "2diduq",
        EVENT_CONTACT_US to "mxaa1j",
        EVENT_EDIT_PROFILE to "94a0nc",
        EVENT_MY_ORDERS to "i1foio",
        EVENT_ORDER_ACTIVE to "nxbjhb",
        EVENT_ORDER_HISTORY to "y1ajo8",
        EVENT_ORDER_CANCEL to "lyqt8h",
        EVENT_ORDER_TRACK to "41f5aa",
        EVENT_ORDER_CALL_DRIVER to "dlwov0",
        EVENT_BRANCH to "ik8wdi",
        EVENT_BRANCH_FAVORITE_ADD to "ytk2qf",
        EVENT_BRANCH_FAVORITE_REMOVE to "wi2rqh",
        EVENT_BRANCH_INFO to "7p2gt3",
        EVENT_BRANCH_CALL to "3larfg",
        EVENT_BRANCH_SHARED to "2xwb94",
        EVENT_BRANCH_SEARCH to "51woyu",
        EVENT_BRANCH_SEARCH_PERFORMED to "bw8cfa",
        EVENT_BRANCH_FILTER to "la54d5",
        EVENT_BRANCH_CATEGORY to "2jo6jt",
        EVENT_BRANCH_SUB_CATEGORY to "jhl66i",
        EVENT_PRODUCT to "bwbblz",
        EVENT_PRODUCT_FAVORITE_ADD to "hbzq4s",
        EVENT_PRODUCT_FAVORITE_REMOVE to "mby9rk",
        EVENT_PRODUCT_SHARED to "g84czk",
        EVENT_PRODUCT_IMAGE_EXPANDED to "fx76xv",
        EVENT_PRODUCT_QUANTITY_INCREASED to "csh8p4",
        EVENT_PRODUCT_QUANTITY_DECREASED to "7r2dic",
        EVENT_PRODUCT_ADD_TO_CART to "3zxzgg",
        EVENT_PRODUCT_BRANCH_CLICKED to "tpduft",
        EVENT_RECENTLY_VIEWED_PRODUCT to "5xklox",
        EVENT_TRENDING_PRODUCT to "o3td2d",
        EVENT_TRENDING_BRANCH to "xlj8ge",
        "Purchase" to "pncd9d",
    )

    /**
     * False when setContext never ran, when the flag has no variant, or when the variant is
     * anything but "on", for example "off".
     */
    fun isFeatureEnabled(featureName: String): Boolean {
        return featureFlag?.variant(featureName)?.`is`("on") == true
    }
}
