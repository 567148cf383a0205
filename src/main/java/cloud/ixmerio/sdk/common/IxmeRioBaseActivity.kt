package cloud.ixmerio.sdk.common

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cloud.ixmerio.sdk.common.utils.IxmeRioDataSaver

/**
 * Subclasses get saved-state forwarding to IxmeRioDataSaver. Subclasses that override these three
 * methods must call super to keep it.
 */
abstract class IxmeRioBaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        IxmeRioDataSaver.onCreate(savedInstanceState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        IxmeRioDataSaver.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        IxmeRioDataSaver.onSaveInstanceState(outState)
    }
}
