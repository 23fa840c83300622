package model

import android.content.Intent

/**
 * The result a UPI app returns to the intent that opened it: the "response" extra, made of
 * key=value pairs joined by "&" (for example "txnId=..&responseCode=00&Status=SUCCESS").
 */
class UpiIntentResponse private constructor(private val response: String) {

    override fun toString(): String = response

    companion object {

        /**
         * Null when there is no data, no "response" extra, or it is not key=value pairs.
         */
        @JvmStatic
        fun parse(intent: Intent?): UpiIntentResponse? {
            val response = intent?.getStringExtra("response")
            if (response.isNullOrBlank()) return null
            // Every piece needs "=" and a key: "a=1&&b=2" fails on the empty piece, while "a="
            // passes with an empty value.
            val pairs = response.split("&")
            if (pairs.any { !it.contains("=") || it.substringBefore("=").isBlank() }) return null
            return UpiIntentResponse(response)
        }
    }
}
