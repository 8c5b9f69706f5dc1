/*
 * Internal Collector accepting nullable values one by one via its suspending emit.
 */
package app.completion.impl

internal class ListCollector : Collector {
    override suspend fun emit(value: Any?) {
        TODO()
    }
}
