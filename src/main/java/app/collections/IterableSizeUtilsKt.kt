package app.collections

/**
 * Returns the size of this iterable inferred from its type or 10 if size cannot be determined without iteration
 */
public fun <T> Iterable<T>.sizeOrTen(): Int = if (this is Collection<*>) this.size else 10
