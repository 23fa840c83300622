package state

import paypage.PayPageContext

/**
 * The pay API's response as the pay screen handles it.
 */
sealed class PgState

/** The API call failed; [message] is the error text for the merchant. */
class ApiErrorState(val message: String?) : PgState()

/** The response could not be read; [raw] is the response as received. */
class ParseErrorState(val raw: String?) : PgState()

/** The payment goes on in another app: [url] is opened in [packageName]. */
class UrlRedirectState(val url: String, val packageName: String) : PgState()

/** A collect request was sent to the user's UPI app; nothing more to show. */
object CollectState : PgState()

/** The pay page at [url] is shown in the web view with [payPageContext]. */
class WebViewState(val url: String, val payPageContext: PayPageContext) : PgState()
