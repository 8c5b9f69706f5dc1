/*
 * Internal Collector implementation taking nullable values one at a time through emit.
 */
package app.completion.impl

internal class SumCollector : Collector {
    override suspend fun emit(value: Any?) {
        TODO()
    }
}
