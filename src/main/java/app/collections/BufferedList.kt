package app.collections

import vg.a_2
import java.util.AbstractList

/**
 * Base list whose removal and size are served by the [a_2] subclass.
 */
abstract class BufferedList<E> : AbstractList<E>() {
    final override fun removeAt(index: Int): E {
        this as a_2<E>
        d()
        if (index < 0 || index >= e) {
            throw IndexOutOfBoundsException("index: $index, size: $e")
        }
        return f(d + index)
    }

    final override val size: Int
        get() {
            this as a_2<*>
            return e
        }
}
