package app.completion.impl

/**
 * Internal Flow that holds a lateinit array of source flows and an optional transform.
 */
internal class CombinedFlow : Flow {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var flows: Array<out Flow>
    @JvmField var transform: Function<*>? = null

    override suspend fun collect(collector: Collector) {
        TODO()
    }
}
