/*
 * Array helpers that hand their work to java.util.Arrays and System.arraycopy. They produce
 * fixed-size list views, copy ranges, drop nulls, join with commas and pull out a single element.
 * Each function stands alone and shares no state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.collections

import java.util.NoSuchElementException

/**
 * The returned list has a fixed size, so add or remove throws UnsupportedOperationException.
 */
public fun <T> Array<out T>.asFixedList(): List<T> = java.util.Arrays.asList(*this)

public fun <T> Array<out T>.copyInto (
    destination: Array<T>,
    destinationOffset: Int,
    startIndex: Int,
    endIndex: Int
) {
    // Copies endIndex - startIndex elements. For example, startIndex 2 and endIndex 5 copy three
    // elements to destination from destinationOffset onward, and arraycopy raises any bounds
    // error.
    java.lang.System.arraycopy(this, startIndex, destination, destinationOffset, endIndex - startIndex)
}

public fun ByteArray.copyOfRange(fromIndex: Int, toIndex: Int): ByteArray {
    // validates toIndex against the array size
    copyOfRangeToIndexCheck(toIndex, this.size)
    return java.util.Arrays.copyOfRange(this, fromIndex, toIndex)
}

public fun <T: Any> Array<T?>.filterNotNullToList(): ArrayList<T?> {
    val destination = ArrayList<T?>()
    // Keeps non-null elements in their original order, so an empty or all-null array gives an
    // empty list.
    for (element in this) if (element != null) destination.add(element)
    return destination
}

/**
 * Joins all the elements into a string, separated by ", ".
 */
public fun <T> Array<out T>.joinToText(): String {
    return buildString {
        append("")
        var count = 0
        for (element in this@joinToText) {
            // count becomes 2 on the second element, so ", " comes before every element except the
            // first.
            if (++count > 1) append(", ")
            // appends the element without a transform
            appendElement(element, null)
        }
        append("")
    }
}

public fun CharArray.singleChar(): Char {
    return when (this.size) {
        0 -> throw NoSuchElementException("Array is empty.")
        1 -> this[0]
        else -> throw IllegalArgumentException("Array has more than one element.")
    }
}

public fun ByteArray.copyInto (
    destination: ByteArray,
    destinationOffset: Int,
    startIndex: Int,
    endIndex: Int
) {
    java.lang.System.arraycopy(this, startIndex, destination, destinationOffset, endIndex - startIndex)
}
