// Stand-in: smallest form of an outside library's scheduler for API 34+ (see scheduler.Scheduler).
package scheduler.modern

import scheduler.Scheduler

class ModernScheduler : Scheduler
