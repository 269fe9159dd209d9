// Stand-in: the AppLovin ByteDance mediation adapter (not served); only its log call, which unnamed.CommonUtils makes.
package com.applovin.mediation.adapters;

import android.util.Log;

public class ByteDanceMediationAdapter {
    public void log(String message) {
        Log.d("ByteDanceMediationAdapter", message);
    }
}
