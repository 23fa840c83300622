package model

import logging.Logger
import org.json.JSONException
import org.json.JSONObject
import sdk.bridge.ObjectFactory

/**
 * The SDK's JSON model over org.json: values are read with get(key) or [key] (null when the key
 * is missing or holds JSON null), written with put, and the whole model is given back by
 * toJsonString(). Request bodies, parsed results and the gateway's responses are all made of it.
 */
open class ResultItem(val parserContext: ObjectFactory) {

    internal var jsonObject: JSONObject = JSONObject()

    operator fun get(key: String): Any? {
        val value = jsonObject.opt(key)
        // JSON null and a missing key read the same, so get cannot tell them apart.
        return if (value == JSONObject.NULL) null else value
    }

    /**
     * A null value is kept as JSON null.
     */
    fun put(key: String, value: Any?) {
        // Plain JSONObject.put would drop the key for null; JSON null keeps it present.
        jsonObject.put(key, value ?: JSONObject.NULL)
    }

    fun toJsonString(): String = jsonObject.toString()

    override fun toString(): String = toJsonString()

    companion object {

        /**
         * Parses [json] into a new [clazz] made by the factory; null or malformed JSON gives an
         * empty model.
         */
        @JvmStatic
        fun <T : ResultItem> fromJson(json: String?, objectFactory: ObjectFactory, clazz: Class<T>): T =
            fromJsonString(json, objectFactory, clazz) ?: objectFactory.get(clazz)

        /**
         * Like [fromJson], but null or malformed JSON gives null.
         */
        @JvmStatic
        fun <T : ResultItem> fromJsonString(json: String?, objectFactory: ObjectFactory, clazz: Class<T>): T? {
            if (json == null) return null
            // An empty string is malformed as well and also gives null.
            val parsed = try {
                JSONObject(json)
            } catch (e: JSONException) {
                Logger.error(
                    "AbstractJson",
                    String.format("JSONException with msg = {%s} for the key {%s}", e.message, json)
                )
                return null
            }
            // The factory makes the instance first, then the parsed object replaces its empty one.
            return objectFactory.get(clazz).also { it.jsonObject = parsed }
        }
    }
}
