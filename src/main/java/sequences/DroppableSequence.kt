/*
 * Lets a sequence answer drop with a DropSequence, whose own drop merges counts.
 */
package sequences

interface DroppableSequence<out T> : Sequence<T> {
    fun drop(n: Int): DropSequence<T>
}
