package app.listeners2

/** A ScopedActivity whose IO scope is also called defaultScope (the cutter screen). */
open class BaseActivity : ScopedActivity() {
    val defaultScope get() = ioScope
}
