package network

/**
 * The payment gateway's hosts by environment. The System property "valdano.sdk.gateway_host"
 * (for example "http://localhost:8090") points every one of them at another host, such as a
 * stand-in gateway on this machine.
 */
enum class ApiHost(private val host: String) {
    API_PRODUCTION("https://api.valdano.com"),
    API_STAGE("https://api-stage.valdano.com"),
    SIMULATOR_UAT("https://simulator-uat.valdano.com"),
    SIMULATOR_STAGE("https://simulator-stage.valdano.com");

    /**
     * The base URL, without a trailing slash.
     */
    val value: String
        get() = System.getProperty(GATEWAY_HOST_PROPERTY)?.takeIf { it.isNotBlank() }?.trimEnd('/') ?: host

    companion object {
        const val GATEWAY_HOST_PROPERTY = "valdano.sdk.gateway_host"
    }
}
