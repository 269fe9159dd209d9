// Stand-in: the ACRCloud SDK's client (the SDK isn't served), as recognition.engine.RecordingThread uses it:
// it owns the config, stops the recording thread, and hands results to the listener on the main thread.
package client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import recognition.engine.RecordingThread;
import recognition.engine.ResultListener;

public class RecognitionClient implements ResultListener {
    /** What RecordingThread posts with message code 1001. */
    public static class ResultMessage {
        public EngineResult result;
        public EngineListener listener;
    }

    public final EngineConfig config;
    public RecordingThread thread;
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                ResultMessage message = (ResultMessage) msg.obj;
                if (message.listener != null) {
                    message.listener.onResult(message.result);
                }
            }
        }
    };

    public RecognitionClient(EngineConfig config) {
        this.config = config;
    }

    public void stopRecording() {
        if (thread != null) {
            thread.stopped = true;
            thread = null;
        }
    }
}
