package sequences

/**
 * Skips the first count elements of sequence; count must not be negative.
 */
class DropSequence<out T>(val sequence: Sequence<T>, val count: Int) : kotlin.sequences.Sequence<T>, DroppableSequence<T> {
    init {
        require(count >= 0) { "count must be non-negative, but was $count." }
    }


    /**
     * drop(3) then drop(2) gives one DropSequence over sequence with count 5.
     */
    override fun drop(n: Int): DropSequence<T> {
        val count = count + n
        // A negative sum means the addition overflowed, so wrap this sequence instead of merging the counts.
        return if (count < 0) DropSequence(this, n) else DropSequence(sequence, count)
    }


    override fun iterator(): kotlin.collections.Iterator<T> = object : kotlin.collections.Iterator<T> {
        val iter = sequence.iterator()
        // Each iterator has its own counter, so every pass skips again.
        var remaining = count


        override fun hasNext(): Boolean {
            // Skip the dropped elements lazily on first access.
            while (remaining > 0 && iter.hasNext()) {
                iter.next()
                remaining--
            }
            return iter.hasNext()
        }


        override fun next(): T {
            // Skips here too, for callers that call next() without hasNext() first.
            while (remaining > 0 && iter.hasNext()) {
                iter.next()
                remaining--
            }
            return iter.next()
        }
    }
}
