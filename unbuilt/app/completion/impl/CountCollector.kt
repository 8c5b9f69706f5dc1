/*
 * Internal Collector whose suspending emit accepts each value as a nullable Any.
 */
package app.completion.impl

internal class CountCollector : Collector {
    override suspend fun emit(value: Any?) {
        TODO()
    }
}
