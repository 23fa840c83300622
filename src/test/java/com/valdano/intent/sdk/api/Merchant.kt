package com.valdano.intent.sdk.api

import android.app.Activity
import android.content.*
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import com.valdano.intent.sdk.ui.b2bPg.B2bPgActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A merchant app's screen; what it started returns into [result]. */
class Merchant : ComponentActivity() {
    /**
     * Registered as a property, so it exists before the activity starts, as the result API
     * requires. Results are read in onActivityResult instead of this callback.
     */
    val launcher = registerForActivityResult(StartActivityForResult()) {}
    var requestCode = 0
    var result: ActivityResult? = null
    private var payIntent: Intent? = null

    /**
     * Runs for starts made by both the launcher and a request code, so result is filled either
     * way.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        this.requestCode = requestCode
        result = ActivityResult(resultCode, data)
    }

    /** Opens the pay screen this merchant started, as Android would. */
    fun payScreen(): B2bPgActivity {
        // Takes the next started intent off the shadow's queue. Each call consumes one.
        payIntent = shadowOf(this).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(B2bPgActivity::class.java, payIntent).setup().get()
    }

    /** Once the pay screen ends, hands its result back to this merchant. */
    fun resultOf(pay: Activity): ActivityResult {
        // pollMain waits for a non-null value, so takeIf turns false into null.
        pollMain { pay.isFinishing.takeIf { it } }
        // Robolectric never delivers results by itself. The intent passed must be the one that was
        // started.
        shadowOf(this).receiveResult(payIntent, shadowOf(pay).resultCode, shadowOf(pay).resultIntent)
        // Throws if no result was delivered.
        return result!!
    }
}
