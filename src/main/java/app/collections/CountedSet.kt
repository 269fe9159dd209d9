package app.collections

import java.util.AbstractSet

/**
 * A [java.util.Set] whose size is given by [count].
 */
abstract class CountedSet<E> : AbstractSet<E>() {
    abstract fun count(): Int

    final override val size: Int
        get() = count()
}
