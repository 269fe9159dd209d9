/*
 * Iterates an array read-only. Past the end, next() restores index to array.size before throwing
 * NoSuchElementException, so hasNext() keeps returning false. remove() always throws.
 */
package app.util.kotlin

import java.util.NoSuchElementException

class ArrayIterator<T>(val array: Array<out T>) : MutableIterator<T> {
    var index = 0
    override fun hasNext() = index < array.size
    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            index--
            throw NoSuchElementException(e.message)
        }
    }

    override fun remove(): Unit = throw UnsupportedOperationException("Operation is not supported for read-only collection")
}
