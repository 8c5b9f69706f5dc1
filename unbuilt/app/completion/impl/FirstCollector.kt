/*
 * Internal Collector that takes each value, possibly null, through its suspending emit.
 */
package app.completion.impl

internal class FirstCollector : Collector {
    override suspend fun emit(value: Any?) {
        TODO()
    }
}
