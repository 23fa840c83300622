package base

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.valdano.intent.sdk.R
import sdk.bridge.ObjectFactory

/**
 * The pay screen's base: it takes the SDK's [ObjectFactory] from the "data_factory" extra the
 * screen is started with, shows activty_web_payment, and asks before a back press cancels the
 * payment.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * Set in onCreate before setContentView, so subclass code after super.onCreate can read it.
     */
    protected lateinit var objectFactory: ObjectFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen cannot run without the factory; a start without the data_factory extra fails
        // here with a NullPointerException.
        objectFactory = intent.getParcelableExtra("data_factory")!!
        setContentView(R.layout.activty_web_payment)
    }

    override fun onBackPressed() {
        // Only "yes" goes back, which finishes the screen with RESULT_CANCELED.
        AlertDialog.Builder(this)
            .setMessage(R.string.payment_cancel_confirmation)
            .setPositiveButton(R.string.yes) { _, _ -> super.onBackPressed() }
            .setNegativeButton(R.string.no, null)
            .show()
    }
}
