package api

import model.ResultItem
import network.NetworkResponse
import sdk.bridge.ObjectFactory
import sdk.bridge.SdkHelper

/**
 * The body of a saved-instruments response: "type", "intentUrl", "instrumentList" and "extras".
 */
class ApiResponse(parserContext: ObjectFactory) : ResultItem(parserContext) {

    /**
     * The instruments, once parsed from "instrumentList".
     */
    var items: List<ResponseItem>? = null

    /**
     * The "extras" object; empty when the response has none.
     */
    fun extras(): ResultItem = ResultItem.fromJson(jsonObject.optJSONObject("extras")?.toString(), parserContext, ResultItem::class.java)

    /**
     * The parser context comes from SdkHelper.requireFactory, not from the response, so every
     * parsed response shares the SDK's current factory.
     */
    companion object {

        /**
         * The response body parsed; a missing or malformed body gives an empty response, whose
         * type is then unknown.
         */
        @JvmStatic
        fun from(networkResponse: NetworkResponse): ApiResponse =
            ResultItem.fromJson(networkResponse.data, SdkHelper.requireFactory(), ApiResponse::class.java)
    }
}
