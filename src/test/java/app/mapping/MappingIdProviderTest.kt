package app.mapping

import com.valdano.intent.sdk.api.PhonePeKt
import com.valdano.intent.sdk.api.SdkGateway
import com.valdano.intent.sdk.api.SdkGateway.Companion.app
import com.valdano.intent.sdk.api.models.PhonePeEnvironment
import com.valdano.intent.sdk.api.models.PhonePeEnvironment.*
import kotlinx.coroutines.runBlocking
import network.ApiHost
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.bridge.ObjectFactory
import sdk.bridge.SdkHelper

@RunWith(RobolectricTestRunner::class)
class MappingIdProviderTest {
    @get:Rule val gateway = SdkGateway()

    private fun mappingId(env: PhonePeEnvironment) = runBlocking {
        PhonePeKt.init(app, "MID1", "flow-1", env)
        MappingIdProvider.getOrCreateMappingId(SdkHelper.requireFactory())
    }

    @Test fun sandboxIdOrNoneFromTheUntrustedApp() {
        assertEquals(ObjectFactory.SANDBOX_MAPPING_ID, mappingId(SANDBOX))
        SdkGateway.install("com.valdano.app", 1, true)
        assertNull(mappingId(RELEASE))
    }

    @Test fun generatedIdKeptPerRegisteredId() {
        val factory = ObjectFactory(app)
        val first = MappingIdProvider.mappingIdFor(factory, "REG1")!!
        assertTrue(first.matches(Regex("SIMP[0-9A-F]{32}")))
        assertEquals(first, MappingIdProvider.mappingIdFor(factory, "REG1"))
        assertNotEquals(first, MappingIdProvider.mappingIdFor(factory, "REG2"))
        assertEquals(" ", MappingIdProvider.mappingIdFor(factory, " "))
    }

    @Test fun environmentGivesHostAndResourcePath() {
        System.clearProperty(ApiHost.GATEWAY_HOST_PROPERTY)
        val factory = ObjectFactory(app)
        mapOf(
            RELEASE to "https://api.valdano.com/apis/pg", STAGE to "https://api-stage.valdano.com/apis/pg",
            SANDBOX to "https://simulator-uat.valdano.com/apis/pg-sandbox",
            STAGE_SIMULATOR to "https://simulator-stage.valdano.com/apis/pg-sandbox"
        ).forEach { (env, base) ->
            factory.put("merchantSdkEnv", env)
            assertEquals("$base/sdk/v1/config", MappingIdProvider.buildApiUrl(factory, "/apis/pg", "/sdk/v1/config"))
        }
    }
}
