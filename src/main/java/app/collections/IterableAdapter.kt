package app.collections

import lh.d_2

public class IterableAdapter<T>(val iterable: Iterable<T>) : d_2<T> {

    override fun iterator(): Iterator<T> {
        return iterable.iterator()
    }
}
