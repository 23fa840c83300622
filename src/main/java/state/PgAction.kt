package state

import android.os.Bundle

/**
 * What the pay screen does next: handle a response of the pay API, or exit with a result.
 */
sealed class PgAction

/**
 * The pay API's response, passed on as the next state to handle.
 */
class ApiResponseSuccess(val response: PgState) : PgAction()

/**
 * Ends the pay screen: [txnResult] goes to the merchant as "key_txn_result", [extras] are added
 * to the result, and only a cancelled flag of true gives RESULT_CANCELED.
 */
class ExitAction(val txnResult: String?, val cancelled: Boolean?, val extras: Bundle?) : PgAction()
