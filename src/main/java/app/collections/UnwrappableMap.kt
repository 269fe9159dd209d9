/*
 * A Map that also hands out an untyped object through unwrap.
 */
package app.collections

interface UnwrappableMap<K, V> : Map<K, V> {
    public fun unwrap(): Any
}
