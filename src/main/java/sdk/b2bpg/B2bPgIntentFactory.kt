/*
 * Builds the Intent that opens B2bPgActivity for a typed TransactionRequest. The request's token,
 * payment-mode JSON and type name are packed into a PaymentModeData. The app that should handle
 * the payment is chosen by the class of the payment mode. These values go into the extras together
 * with the ObjectFactory and the loader flag.
 */
package sdk.b2bpg

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.mapping.PackageMapper
import app.payment.PaymentModeData
import com.valdano.intent.sdk.api.models.transaction.TransactionRequest
import com.valdano.intent.sdk.api.models.transaction.paymentMode.PpeIntentPaymentMode
import com.valdano.intent.sdk.api.models.transaction.paymentMode.UpiIntentPaymentMode
import com.valdano.intent.sdk.ui.b2bPg.B2bPgActivity
import sdk.bridge.ObjectFactory
import logging.Logger

internal class B2bPgIntentFactory {

    fun createIntent(
        context: Context,
        objectFactory: ObjectFactory,
        requestObject: Any,
        showLoader: Boolean
    ): Intent {
        // The cast throws ClassCastException when requestObject is not a TransactionRequest, and
        // nothing here catches it.
        val request = requestObject as TransactionRequest
        Logger.log("B2bPgV2Impl", "preparing intent")

        val token = request.token
        val paymentModeJson = request.paymentMode.jsonRepresentation.toString()
        val type = request.paymentMode.type.name
        val paymentModeData =
            PaymentModeData(token = token, paymentModeJsonString = paymentModeJson, paymentModeType = type)

        // UPI intent uses the app named in the request, PPE intent uses the package PackageMapper
        // resolves, and any other mode leaves the "openIntentWithApp" extra null.
        val openIntentWithApp = when (val paymentMode = request.paymentMode) {
            is UpiIntentPaymentMode -> paymentMode.targetApp
            is PpeIntentPaymentMode -> {
                PackageMapper.getPhonePePackageName(objectFactory)
            }

            else -> null
        }

        val args = Bundle()
        args.putParcelable("data_factory", objectFactory)
        args.putSerializable("request", paymentModeData)
        args.putString("openIntentWithApp", openIntentWithApp)
        args.putBoolean("show_loader_on_launch", showLoader)
        val intent = Intent(context, B2bPgActivity::class.java)
        intent.putExtras(args)
        // When B2bPgActivity is already in the task, activities above it are cleared and that
        // instance receives this intent instead of a new one being created.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        return intent
    }
}
