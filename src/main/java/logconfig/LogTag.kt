package logconfig

/**
 * The SDK's logging switch, made by init from the merchant's enableLogging flag.
 */
class LogTag(val isEnabled: Boolean)
