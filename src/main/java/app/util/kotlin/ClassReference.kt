package app.util.kotlin

import app.util.kotlin.c_2

class ClassReference(val jClass: Class<*>) : c_2 {
    /**
     * Returns a Java [Class] instance corresponding to this class reference.
     */
    override fun a(): Class<*> = jClass

    /**
     * Equality and hash depend only on the wrapped Java class.
     */
    override fun equals(other: Any?): Boolean =
        other is ClassReference && jClass == other.jClass

    override fun hashCode(): Int =
        jClass.hashCode()

    override fun toString(): String =
        jClass.toString() + " (Kotlin reflection is not available)"
}
