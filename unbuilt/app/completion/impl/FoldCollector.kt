/*
 * Internal Collector implementation; values arrive individually through emit, which may suspend.
 */
package app.completion.impl

internal class FoldCollector : Collector {
    override suspend fun emit(value: Any?) {
        TODO()
    }
}
