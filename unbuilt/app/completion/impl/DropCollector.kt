/*
 * Internal Collector implementation receiving values one at a time through suspending emit.
 */
package app.completion.impl

internal class DropCollector : Collector {
    override suspend fun emit(value: Any?) {
        TODO()
    }
}
