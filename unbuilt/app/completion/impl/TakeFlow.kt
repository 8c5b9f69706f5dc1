/*
 * Internal Flow whose collect suspends and is given the Collector that receives output.
 */
package app.completion.impl

internal class TakeFlow : Flow {
    override suspend fun collect(collector: Collector) {
        TODO()
    }
}
