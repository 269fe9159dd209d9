/*
 * A Function type that also exposes its arity as an Int.
 */
package app.util.kotlin

interface KFunction<out R> : Function<R> {
    val arity: Int
}
