/*
 * Posts repeatCount HeartBeatFrameTask instances, indexed from 0 upward, to the layout's message
 * queue, 150 ms apart.
 */
package app.heartbeat;

import android.os.SystemClock;

import c8.HeartBeatFrameTask;
import com.music.findsong.views.LikeLayout;

public final class HeartBeatLoop implements Runnable {
    public final int repeatCount;
    public final LikeLayout view;

    public HeartBeatLoop(int repeatCount, LikeLayout view) {
        this.repeatCount = repeatCount;
        this.view = view;
    }

    @Override
    public final void run() {
        LikeLayout layout = this.view;
        for (int i = 0; i < repeatCount; i++) {
            layout.post(new HeartBeatFrameTask(i, 1, layout));
            // Sleep blocks the caller, so on the UI thread the posted tasks would only run after
            // the whole loop ends.
            SystemClock.sleep(150);
        }
    }
}
