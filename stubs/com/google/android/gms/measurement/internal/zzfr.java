// Stand-in: the Google Play services measurement internals (not served) behind unnamed.CommonUtils.logMessage:
// the measurement object, its log monitor and a log level that writes a message.
package com.google.android.gms.measurement.internal;

import android.util.Log;

public class zzfr {
    public static class Monitor {
        public Level zzd() {
            return new Level();
        }
    }

    public static class Level {
        public void zza(String message) {
            Log.d("FA", message);
        }
    }

    public Monitor zzay() {
        return new Monitor();
    }
}
