package mapping

/**
 * The payment app's package name once resolved for the current environment; reset so the next
 * look-up resolves it again.
 */
object MappingCache {

    /**
     * Written from one thread and read from others; reset is the only writer.
     */
    @Volatile
    var phonePePackageName: String? = null
        private set

    fun reset(packageName: String?) {
        phonePePackageName = packageName
    }
}
