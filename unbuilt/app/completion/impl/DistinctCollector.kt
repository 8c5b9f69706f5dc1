/*
 * Internal Collector; its suspending emit takes each incoming value as a nullable Any.
 */
package app.completion.impl

internal class DistinctCollector : Collector {
    override suspend fun emit(value: Any?) {
        TODO()
    }
}
