/*
 * Wraps a Java Class as a declaration container without Kotlin reflection. Two references are
 * equal exactly when they wrap the same Class, and hashCode follows that Class. Reading members
 * throws UnsupportedOperationException.
 */
package app.util.kotlin

import kotlin.jvm.internal.ClassBasedDeclarationContainer

class ClassReference(override val jClass: Class<*>) : ClassBasedDeclarationContainer {
    /**
     * Returns a Java [Class] instance corresponding to this class reference.
     */
    fun toJavaClass(): Class<*> = jClass

    override val members: Collection<kotlin.reflect.KCallable<*>>
        get() = throw UnsupportedOperationException("Kotlin reflection is not available")

    override fun equals(other: Any?): Boolean =
        other is ClassReference && jClass == other.jClass

    override fun hashCode(): Int =
        jClass.hashCode()

    override fun toString(): String =
        jClass.toString() + " (Kotlin reflection is not available)"
}
