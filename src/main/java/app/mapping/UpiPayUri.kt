package app.mapping

import android.net.Uri

/**
 * The URI that UPI apps answer.
 */
val UPI_PAY_URI: Uri = Uri.parse("upi://pay")
