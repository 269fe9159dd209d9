/*
 * Builds a read-only Map from a list of pairs or a linked map: zero entries give an empty map, one
 * gives a singleton map, and more give a LinkedHashMap that keeps insertion order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.collections

import java.util.Collections

fun <K, V> ArrayList<Pair<K, V>>.toMap(): Map<K, V> {
    return when (size) {
        0 -> emptyMap<K, V>()
        1 -> this.first(predicate = {
            true
        }).let { pair: Pair<K, V> -> Collections.singletonMap(pair.first, pair.second) }
        else -> LinkedHashMap<K, V>(mapCapacity(size)).also { putAllPairs(destination = it) }
    }
}

fun <K, V> ArrayList<Pair<K, V>>.putAllPairs(destination: LinkedHashMap<K, V>) {
    this.forEach {
        // A repeated key overwrites the earlier value but keeps the position where that key was
        // first put.
        destination.put(it.first, it.second)
    }
}

fun <K, V> copyToMap(that: LinkedHashMap<K, V>): Map<K, V> {
    return when (that.size) {
        0 -> emptyMap()
        1 -> that.toSingletonMap()
        else -> LinkedHashMap<K, V>(that)
    }
}
