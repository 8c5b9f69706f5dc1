/*
 * Internal Flow implementation whose suspending collect receives the Collector to feed.
 */
package app.completion.impl

internal class MapFlow : Flow {
    override suspend fun collect(collector: Collector) {
        TODO()
    }
}
