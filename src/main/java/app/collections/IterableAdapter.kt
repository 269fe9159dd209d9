/*
 * Exposes an Iterable as a Sequence by returning its own iterator.
 */
package app.collections

import kotlin.sequences.Sequence

public class IterableAdapter<T>(val iterable: Iterable<T>) : Sequence<T> {

    override fun iterator(): Iterator<T> {
        return iterable.iterator()
    }
}
