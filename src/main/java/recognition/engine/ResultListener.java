package recognition.engine;

/**
 * What RecordingThread reports to: the recognition client that started it.
 */
public interface ResultListener {
}
