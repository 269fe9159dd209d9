/*
 * Picks a Scheduler implementation from the Android API level, which is read once by reflection,
 * so the factory still returns a scheduler when the Build class is absent.
 */
package zenvador

import compat.DefaultSchedulerFactory
import scheduler.LegacyScheduler
import scheduler.Scheduler
import scheduler.modern.ModernScheduler

public open class SchedulerFactory : DefaultSchedulerFactory() {
    final override fun createScheduler(): Scheduler {
        val sdkInt = SdkIntHolder.sdkInt
        // API level 33 gives LegacyScheduler, while 34 or an unknown level gives ModernScheduler;
        // marking the method final keeps subclasses from changing this choice.
        return if (sdkInt == null || sdkInt >= 34) ModernScheduler() else LegacyScheduler()
    }

    // Build.VERSION.SDK_INT read by reflection; null when unavailable or not positive.
    private object SdkIntHolder {
        @JvmField
        val sdkInt: Int? = try {
            val clazz = Class.forName("android.os.Build\$VERSION")
            (clazz.getField("SDK_INT").get(null) as? Int)
        } catch (t: Throwable) {
            null
        }?.takeIf { it > 0 }
    }
}
