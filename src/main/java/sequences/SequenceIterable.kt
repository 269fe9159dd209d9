/*
 * Adapts a sequence to Iterable, so for-loops and collection functions can walk it.
 */
package sequences

class SequenceIterable<out T>(val sequence: Sequence<T>) : kotlin.collections.Iterable<T> {
    override fun iterator(): kotlin.collections.Iterator<T> = sequence.iterator()
}
