/*
 * Internal Collector; each value, possibly null, arrives through its suspending emit.
 */
package app.completion.impl

internal class ReduceCollector: Collector {
    override suspend fun emit(value: Any?) {
        TODO()
    }
}
