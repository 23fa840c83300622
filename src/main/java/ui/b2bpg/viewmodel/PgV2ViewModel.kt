/*
 * Holds the payment request and the pay page context, and launches the pay API call in a scope
 * bound to this view model's lifetime.
 */
package ui.b2bpg.viewmodel

import android.os.Bundle
import paypage.PayPageContext
import app.payment.PaymentModeData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sdk.bridge.ObjectFactory

internal class PgV2ViewModel(objectFactory: ObjectFactory, bundle: Bundle?) : BasePgViewModel(objectFactory, bundle) {

    companion object{
        const val version = 0
    }


    /**
     * The bundle must carry a PaymentModeData under "request". A null bundle or a missing entry
     * makes the non-null cast throw during construction.
     */
    val request: PaymentModeData = bundle?.getSerializable("request")
            as PaymentModeData

    private val viewModelJob = Job()
    val viewModelScope = CoroutineScope(Dispatchers.Main + viewModelJob)
    val flowContext= PayPageContext()

    /**
     * The pay API call runs off the main thread; its results reach the screen through postValue.
     */
    fun startPgApiCall() {
        viewModelScope.launch(Dispatchers.IO) { callPgV2Api(this@PgV2ViewModel) }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the job stops any pay API call that is still running when the view model is
        // cleared.
        viewModelJob.cancel()
    }



}
