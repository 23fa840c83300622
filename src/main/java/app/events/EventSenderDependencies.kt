package app.events

import sdk.bridge.ObjectFactory

/**
 * What one batch send needs: the Authorization header, the events' JSON strings and the factory.
 */
class EventSenderDependencies(
    val authorization: String?,
    val events: Array<String>,
    val objectFactory: ObjectFactory
)
