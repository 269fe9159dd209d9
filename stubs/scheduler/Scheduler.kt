// Stand-in: smallest forms of an outside library's schedulers that zenvador.SchedulerFactory picks between
// (the library isn't served; nothing in the app constructs them).
package scheduler

interface Scheduler

class LegacyScheduler : Scheduler
