package app.network

/**
 * The headers every gateway request carries with the value "application/json".
 */
object ApiHeaders {

    val headerNames: List<String> = listOf("Content-Type", "Accept")
}
