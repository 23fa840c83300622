package api

/**
 * The "type" of a saved-instruments response.
 */
enum class ResponseType {
    CONSENT_NOT_GRANTED,
    SAVED_INSTRUMENTS,
    /**
     * The type given to a response whose body was missing or malformed.
     */
    UNKNOWN
}
