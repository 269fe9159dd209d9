/*
 * Lazily applies transformer, one element per next call; hasNext only forwards, so no element is
 * transformed ahead of time.
 */
package sequences

class MappingSequence<T, R>(val sequence: Sequence<T>, val transformer: (T) -> R) : kotlin.sequences.Sequence<R> {
    override fun iterator(): kotlin.collections.Iterator<R> = object : kotlin.collections.Iterator<R> {
        val iter = sequence.iterator()


        override fun hasNext(): Boolean = iter.hasNext()


        override fun next(): R = transformer(iter.next())
    }
}
