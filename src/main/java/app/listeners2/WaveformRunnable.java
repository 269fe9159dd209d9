/*
 * Renders the activity's output audio as a single waveform picture of width by height pixels, with
 * split_channels=0 drawing all channels as one wave, and writes it to the activity's cache file.
 * FFmpeg runs the command and reports to the activity's waveform callback.
 */
package app.listeners2;

import com.coder.ffmpeg.jni.FFmpegCommand;
import com.music.findsong.activity.CutAudioActivity;

public final class WaveformRunnable implements Runnable {
    public final CutAudioActivity activity;
    public final int width;
    public final int height;

    public WaveformRunnable(CutAudioActivity activity, int width, int height) {
        this.activity = activity;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        CutAudioActivity cutAudioActivity = this.activity;
        // Render the audio waveform into an image of the given size
        String[] command = {"ffmpeg", "-i", cutAudioActivity.getOutputFile().getPath(), "-lavfi", "showwavespic=split_channels=0:colors=0x94D7FB:s=" + width + "x" + height, cutAudioActivity.getCacheWave().getAbsolutePath()};
        // Any FFmpeg command still running is cancelled first, so only the latest render reaches
        // the callback.
        FFmpegCommand.cancel();
        FFmpegCommand.setDebug(true);
        FFmpegCommand.runCmd(command, cutAudioActivity.new WaveformCallback());
    }
}
