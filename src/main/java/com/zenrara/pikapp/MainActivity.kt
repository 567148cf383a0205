/*
 * Hosts the app's main Compose screen and wires activity-level services around it. onCreate clears
 * the saved home location and hands both view models, a shake-driven sheet flag and a
 * flavor-derived config to PikMainScreen. It then starts UXCam and, outside production sessions, a
 * shake detector. A rating state flag triggers the Play in-app review through AppInit, and
 * onDestroy unregisters the detector and clears the location again.
 */
package com.zenrara.pikapp

import android.content.Context
import android.hardware.SensorManager
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import com.google.android.play.core.review.ReviewManagerFactory
import com.zenrara.core.session.Session
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.ui.common.ShakeDetector
import com.zenrara.customer.data.PikConfig
import com.zenrara.customer.presentation.main.PikMainScreen
import com.zenrara.home.presentation.HomeViewModel
import com.zenrara.home.presentation.data.HomeEvents
import com.zenrara.main.presentation.MainEvents
import com.zenrara.main.presentation.MainViewModel
import com.zenrara.rating.presentation.RatingViewState
import com.uxcam.UXCam
import com.uxcam.datamodel.UXConfig
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity(), ShakeDetector.Listener {

    /**
     * Created on first use, which is only when a rating request reaches the review step.
     */
    private val reviewManager by lazy { ReviewManagerFactory.create(this) }
    private val homeViewModel: HomeViewModel by viewModels()
    private val mainViewModel: MainViewModel by viewModels()
    private val session by lazy { SessionLocalImpl() }


    /**
     * Written by hearShake and read by PikMainScreen; this class only ever emits true into it.
     */
    private val showTrafficMonitorSheetState = MutableStateFlow(false)

    /**
     * Stays null when shake detection was not set up, so onDestroy skips unregistering.
     */
    private var shakeDetector: ShakeDetector? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        installSplashScreen()
        enableEdgeToEdge()
        homeViewModel.onEvent(HomeEvents.ClearSavedLocation)


        val appInit = AppInit()
        appInit.mapInitializer(this)


        // Registered during onCreate because result launchers must be registered before the
        // activity is started; its callback ignores every result.
        val resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { }


        val composeView = ComposeView(this)
        composeView.setContent {
            // Runs inside the composable content, so it is applied again on each recomposition,
            // keeping status bar icons dark.
            WindowCompat.getInsetsController(
                window,
                window.decorView
            ).isAppearanceLightStatusBars = true

            val ratingViewState by mainViewModel.ratingViewState.collectAsState(RatingViewState())

            // The review starts from composition, so the handled event follows at once; while the
            // flag stayed true, each recomposition would request another review.
            if (ratingViewState.showInAppRatingDialog) {
                appInit.startInAppReview(reviewManager, resultLauncher, this@MainActivity)
                mainViewModel.onEvent(MainEvents.InAppRatingDialogHandled)
            }

            PikMainScreen(
                homeViewModel = homeViewModel,
                mainViewModel = mainViewModel,
                showTrafficMonitorSheetState = showTrafficMonitorSheetState,
                intent = intent,
                config = PikConfig(
                    environment = if (BuildConfig.FLAVOR.contains("production")) {
                        Session.PikEnvironment.PRODUCTION
                    } else if (BuildConfig.FLAVOR.contains("staging")) {
                        Session.PikEnvironment.STAGING
                    } else if (BuildConfig.FLAVOR.contains("dev")) {
                        Session.PikEnvironment.DEVELOPMENT
                    } else {
                        Session.PikEnvironment.PRODUCTION
                    },
                    isDebug = false,
                    versionName = BuildConfig.VERSION_NAME,
                    versionCode = BuildConfig.VERSION_CODE,
                    useNewCurrencySymbol = true,
                    tenant = Session.Tenant.PIK,
                    fendevikToken = "",
                    baseUrl = BuildConfig.BASE_URL
                ),
            )
        }
        setContentView(composeView)

        setupUxcam()

         // Compares against the literal text PRODUCTION, so any other stored value, including null
         // or a different case, turns shake detection on.
         if (session.environment != "PRODUCTION") {
             setupShakeDetector()
         }
    }

    private fun setupUxcam() {
        val configuration =
            UXConfig.Builder("YOUR_UXCAM_APP_KEY")
                .build()
        UXCam.startWithConfiguration(configuration)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering through the sensor service stops the detector's sensor callbacks before
        // the reference is dropped.
        shakeDetector?.let { (getSystemService(Context.SENSOR_SERVICE) as SensorManager).unregisterListener(it) }
        shakeDetector = null
        homeViewModel.onEvent(HomeEvents.ClearSavedLocation)
    }

    private fun setupShakeDetector() {
        val sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shakeDetector = ShakeDetector(this).apply {
            start(sensorManager, SensorManager.SENSOR_DELAY_GAME)
        }
    }

    override fun hearShake() {
        // emit on a MutableStateFlow does not suspend; a repeated shake while the value is already
        // true sets an equal value, so collectors see no new emission.
        GlobalScope.launch {
            showTrafficMonitorSheetState.emit(true)
        }
    }
}
