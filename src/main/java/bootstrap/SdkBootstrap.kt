package bootstrap

import mapping.MappingCache
import sdk.bridge.ObjectFactory
import sdk.bridge.SdkHelper

/**
 * Attaches the SDK to one init: the package look-ups start afresh for its environment and its
 * values are kept as the SDK session.
 */
object SdkBootstrap {

    fun attach(factory: ObjectFactory) {
        // Reset before persisting, so no package name from an earlier environment survives this
        // init.
        MappingCache.reset(null)
        SdkHelper.persistSdkSession(factory)
    }
}
