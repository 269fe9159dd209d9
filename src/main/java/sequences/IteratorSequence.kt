/*
 * Wraps an iterator as a sequence, returning that same iterator on every iterator() call.
 */
package sequences

class IteratorSequence<out T>(val source: kotlin.collections.Iterator<T>) : kotlin.sequences.Sequence<T> {
    override fun iterator(): kotlin.collections.Iterator<T> = source
}
