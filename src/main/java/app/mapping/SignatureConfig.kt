package app.mapping

/**
 * The signer check's configuration. The trusted signers of the payment app are the fixed digests
 * in SdkHelper.isTrustedSigner; nothing here can widen them.
 */
class SignatureConfig
