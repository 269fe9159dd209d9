// Stand-in: smallest form of an outside library's scheduler factory that zenvador.SchedulerFactory extends
// (the library isn't served; nothing in the app constructs the factory).
package compat

import scheduler.Scheduler

abstract class DefaultSchedulerFactory {
    abstract fun createScheduler(): Scheduler
}
