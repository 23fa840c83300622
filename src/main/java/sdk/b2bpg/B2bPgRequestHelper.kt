/*
 * Prepares a B2B PG payment from a raw TransactionRequest whose payment mode is only available as
 * the requestJSON string. extractPaymentModeType reads paymentMode.type from that JSON, and both
 * other methods rely on it. launchB2bPgRequest uses the type to log the request to B2bPgAnalytics
 * with a request version code. createIntent uses it to build the same extras for B2bPgActivity
 * that B2bPgIntentFactory builds from a typed request. JSON errors are logged and become empty
 * strings or 0 rather than exceptions.
 */
package sdk.b2bpg

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.mapping.B2bPgFlowType
import app.payment.PaymentModeData
import com.valdano.intent.sdk.api.models.transaction.paymentMode.B2bPgPaymentModeType
import com.valdano.intent.sdk.api.models.transaction.primitive.TransactionRequest
import com.valdano.intent.sdk.ui.b2bPg.B2bPgActivity
import org.json.JSONObject
import sdk.bridge.ObjectFactory
import logging.Logger

internal object B2bPgRequestHelper {

    /**
     * Extract payment mode type from JSON request
     * Returns empty string if type is not present
     */
    fun extractPaymentModeType(requestJSON: String): String {
        return try {
            val jsonObject = JSONObject(requestJSON)
            val paymentModeObj = jsonObject.optJSONObject("paymentMode")
            // When paymentMode is missing or is not an object, optJSONObject returns null and the
            // !! throws. The catch then returns an empty string, so callers get "" both for
            // unparsable JSON and for an absent type.
            val type = paymentModeObj!!.optString("type", "")
            Logger.log(
                "B2bPgV2SimpleImpl",
                "extracted paymentModeType = $type"
            )
            type
        } catch (e: Exception) {
            Logger.error(
                "B2bPgV2SimpleImpl",
                "error while extracting payment mode type from json req : ${e.message}"
            )
            ""
        }
    }

     fun launchB2bPgRequest(
        objectFactory: ObjectFactory,
        request: TransactionRequest
    ) {
        //======analytics========
        val flowId = request.orderId
        // The target package and the order id used as flow id are taken as given from the request
        // and go only to analytics here.
        val targetAppPackageName = request.targetAppPackageName
        val paymentModeType = extractPaymentModeType(request.requestJSON)
        val extraParams = request.toString()
        // The version code depends on the type: UPI_INTENT gives 3, PPE_INTENT gives 1, 2 or 4 as
        // traced below, and any other type gives 0, including the empty string returned for bad
        // JSON.
        val requestVersion = when (extractPaymentModeType(request.requestJSON)) {
            B2bPgPaymentModeType.UPI_INTENT.name -> 3
            B2bPgPaymentModeType.PPE_INTENT.name -> {
                // Stays 0 when the JSON cannot be parsed or has no paymentMode object, because the
                // catch only logs.
                var intentType = 0 // Default: unknown
                try {
                    val jsonObject = JSONObject(request.requestJSON)
                    val paymentModeObj = jsonObject.optJSONObject("paymentMode")

                    if (paymentModeObj != null) {
                        val oneClickPay = paymentModeObj.optBoolean("oneClickPay", false)
                        val instrumentConstraints = paymentModeObj.optString("instrumentConstraints")

                        // oneClickPay takes priority over constraints.
                        // {"oneClickPay":true,"instrumentConstraints":"x"} gives 4,
                        // {"instrumentConstraints":"x"} gives 1, and {} gives 2 because optString
                        // returns an empty string for a missing key.
                        intentType = when {
                            oneClickPay -> 4 // set
                            instrumentConstraints.isNullOrEmpty() -> 2 // not present
                            else -> 1 // present
                        }
                    }
                } catch (e: Exception) {
                    Logger.error(
                        "B2bPgV2SimpleImpl",
                        "error while extracting payment mode from json req : ${e.message}"
                    )
                }
                intentType
            }
            else -> 0
        }

        // Every request logged here is tagged with the PG_PAY_V2_SIMPLE flow type, whatever the
        // payment mode.
        B2bPgAnalytics.logRequest(
            objectFactory = objectFactory,
            flowId = flowId,
            targetAppPackageName = targetAppPackageName,
            paymentModeType = paymentModeType,
            extraParams = extraParams,
            b2bPgFlowType = B2bPgFlowType.PG_PAY_V2_SIMPLE,
            requestVersion = requestVersion
        )
    }




    fun createIntent(
        context: Context,
        objectFactory: ObjectFactory,
        request: TransactionRequest,
        showLoader: Boolean
    ): Intent {
        Logger.log("B2bPgV2SimpleImpl", "preparing intent")
        val token = request.token
        val paymentMode = try {
            val jsonObject = JSONObject(request.requestJSON)
            // optString returns the nested paymentMode value as its JSON text. A missing key or
            // unparsable JSON yields an empty string, which PaymentModeData then carries
            // unchanged.
            jsonObject.optString("paymentMode", "")
        } catch (e: Exception) {
            Logger.error(
                "B2bPgV2SimpleImpl",
                "error while extracting payment mode from json req : ${e.message}"
            )
            ""
        }
        val type = extractPaymentModeType(request.requestJSON)
        val paymentModeData = PaymentModeData(token, paymentMode, type)
        // Unlike B2bPgIntentFactory, the target app comes straight from the request and is never
        // resolved through PackageMapper, so it may be null.
        val openIntentWithApp = request.targetAppPackageName

        val args = Bundle()
        args.putParcelable("data_factory", objectFactory)
        args.putSerializable(
            "request",
            paymentModeData
        )
        args.putString("openIntentWithApp", openIntentWithApp)
        args.putBoolean("show_loader_on_launch", showLoader)
        val intent = Intent(context, B2bPgActivity::class.java)
        intent.putExtras(args)
        // These flags match the typed factory, so a running B2bPgActivity in the task receives the
        // intent instead of being stacked again.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        return intent
    }
}
