package app.mapping

/**
 * Which request style started a payment: the TransactionRequest with a payment mode (PG_PAY_V2)
 * or the primitive one carrying the request JSON (PG_PAY_V2_SIMPLE).
 */
enum class B2bPgFlowType {
    PG_PAY_V2,
    PG_PAY_V2_SIMPLE
}
