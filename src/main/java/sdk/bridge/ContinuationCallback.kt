package sdk.bridge

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Resumes a suspended caller with the payment app's reply.
 */
class ContinuationCallback(private val continuation: Continuation<String?>) : (String?) -> Unit {

    /**
     * Invoke once: a continuation can be resumed only once.
     */
    override fun invoke(response: String?) {
        continuation.resume(response)
    }
}
