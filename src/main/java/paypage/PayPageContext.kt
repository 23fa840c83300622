package paypage

/**
 * What the pay page is opened with: the user's mapping id as JSON ({"mappingId": ...}) and the
 * merchant's flow id.
 */
class PayPageContext {
    /**
     * A null field reaches the page as null through the bridge.
     */
    var mappingIdJson: String? = null
    var flowId: String? = null
}
