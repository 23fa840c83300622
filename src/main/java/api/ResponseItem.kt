package api

import model.ResultItem
import sdk.bridge.ObjectFactory

/**
 * One instrument of a saved-instruments response.
 */
class ResponseItem(parserContext: ObjectFactory) : ResultItem(parserContext) {

    /**
     * The instrument's "isAvailable" flag; false when it is missing.
     */
    val isAvailable: Boolean
        get() = get("isAvailable") as? Boolean ?: false
}
