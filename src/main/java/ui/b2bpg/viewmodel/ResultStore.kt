package ui.b2bpg.viewmodel

/**
 * The transaction results the pay screen gives the merchant on its own, when the app it opened
 * returned none; each value has the form of a UPI app's response.
 */
internal class ResultStore {

    enum class ResultItem(val value: String) {
        FAILED("Status=FAILURE")
    }

    /**
     * Matches the constant name exactly, case included; an unknown name gives null.
     */
    fun getResultItem(name: String): ResultItem? = ResultItem.values().firstOrNull { it.name == name }
}
