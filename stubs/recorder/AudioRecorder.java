// Stand-in: the ACRCloud SDK's recorder interface (the SDK isn't served), as RecordingThread drives it.
package recorder;

public interface AudioRecorder {
    boolean init();

    void setRecording(boolean recording);

    /** The next chunk of 16-bit PCM, or null when the read failed. */
    byte[] read();

    /** True while the recorder is still filling its first buffer. */
    boolean isBuffering();
}
