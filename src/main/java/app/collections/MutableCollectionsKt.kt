/*
 * Adds every element, using bulk addAll when elements is a Collection.
 */
package app.collections

public fun <T> MutableCollection<in T>.addAllTo(elements: Iterable<T>) {
    if (elements is Collection<T>) {
        this.addAll(elements)
    } else {
        for (item in elements)
            this.add(item)
    }
}
