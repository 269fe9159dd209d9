/*
 * Turns progress into one beat: a sine rise from 0 to 1 over the first third, then a squared sine
 * fall back to 0.
 */
package app.heartbeat;

import android.animation.TimeInterpolator;

public final class HeartBeatInterpolator implements TimeInterpolator {
    @Override
    public final float getInterpolation(float input) {
        input *= 6.0f;
        float result = 0.0f;
        if (input >= 0.0f && input < 2.0000002f) {
            return (float) (Math.sin((input - 1.0f - 0.0f) * 1.5708f) * (double) 0.5f + 0.5f);
        } else if (input >= 2.0000002f && input < 6.0f) {
            return (float) Math.pow(Math.sin((input - 8.0f - 0.0f) * 0.78540003f) * (double) 0.5f + 0.5f, 2.0);
        }
        // Progress outside [0,1), even exactly 1, yields 0.
        return result;
    }
}
