// Stand-in: the ACRCloud SDK's recognition config (the SDK isn't served), as read by
// recognition.engine.RecordingThread; nothing in the app constructs it.
package client;

import enums.FingerprintTypes;

public class EngineConfig {
    /** PCM format of the recorder: 16-bit samples. */
    public static class AudioConfig {
        public int sampleRate = 8000;
        public int channels = 1;
        public int bufferDurationMs = 10000;
    }

    public AudioConfig audioConfig = new AudioConfig();
    public String host;
    public String accessKey;
    public String accessSecret;
    /** 4 = fingerprint on the device only; anything else asks the server. */
    public int recognizeMode;
    public int fingerprintMode;
    public FingerprintTypes fingerprintType = FingerprintTypes.DEFAULT;
    public FingerprintTypes humFingerprintType = FingerprintTypes.DEFAULT;
    public int fingerprintOptions;
    public int fingerprintQuality;
    public int localCutMs;
    public int maxReadErrors;
    public int maxRecognizeMs = 10000;
    public int emptyFingerprintMaxSeconds;
    public int requestRetryCount = 1;
    public int requestTimeoutMs = 10000;
    public boolean stopRecordingOnResult;
    public EngineListener listener;
}
